/*
 * Hosts the email settings screen. onCreate picks a phone, tablet or large landscape tablet layout
 * and installs a custom action bar whose tap closes the screen. On first creation it adds
 * SAEmailSettingFragment into the setting_view_fragment container. The URI, projection and column
 * constants describe the email provider's account table for code that queries it. onAttach records
 * the latest attached fragment in a static field shared by all instances.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

public class SAEmailSettingActivity extends Activity {
    private static final String TAG = "SAEmailSettingActivity";

    public static final String EMAIL_AUTHORITY = "com.android.email.provider";

    public static final Uri EMAIL_CONTENT_URI = Uri.parse("content://" + EMAIL_AUTHORITY);
    public static final Uri EMAIL_ACCOUNT_CONTENT_URI = Uri.parse(EMAIL_CONTENT_URI + "/account");

    /**
     * The column indexes below match the positions in this array (_id 0, displayName 1,
     * emailAddress 2), so reordering the array means updating those indexes.
     */
    public static final String[] EMAIL_ACCOUNT_CONTENT_PROJECTION = new String[] {
        "_id",
        "displayName",
        "emailAddress"
    };

    public static final String CONTENT_EMAIL_ID = "_id";
    public static final int CONTENT_ID_COLUMN = 0;

    public static final String CONTENT_EMAIL_DISPLAYNAME = "displayName";
    public static final int CONTENT_DISPLAY_NAME_COLUMN = 1;

    public static final String CONTENT_EMAIL_ADDRESS = "emailAddress";
    public static final int CONTENT_EMAIL_ADDRESS_COLUMN = 2;

    /**
     * Static, so it outlives a single activity instance and holds the last fragment passed to
     * onAttach.
     */
    static Fragment mCurrentFragment = null;

    private LinearLayout mCustomActionBar;
    private TextView mActionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait. Tablets keep rotation and choose their layout from the
        // configuration in force when this onCreate runs.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.saemail_activity_email_setting);
        } else {
            if (isOver10Tablet()) {
                setContentView(R.layout.saemail_activity_email_setting_10tablet);
            } else {
                setContentView(R.layout.saemail_activity_email_setting_tablet);
            }
        }

        ActionBar aBar = getActionBar();

        mCustomActionBar = (LinearLayout) this.getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        mActionTextView = (TextView) mCustomActionBar.findViewById(R.id.actionbar_title);
        mActionTextView.setText(R.string.device_admin_label);
        mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        if (aBar != null) {
            // Setting DISPLAY_SHOW_CUSTOM alone replaces all display options, so the standard
            // title and home icon are hidden and only the inflated view shows.
            aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            aBar.setHomeButtonEnabled(false);
            aBar.setDisplayShowCustomEnabled(true);
            aBar.setCustomView(mCustomActionBar);
        }

        mCustomActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores the earlier fragment with its state, so a
        // new one is added only when there is no saved state.
        if (savedInstanceState == null) {
            SAEmailSettingFragment fg = new SAEmailSettingFragment();
            getFragmentManager().beginTransaction().
                    replace(R.id.setting_view_fragment, fg).
                    commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home finishes the activity and still falls through to super, whose result is returned
        // for every item.
        return super.onOptionsItemSelected(item);
    }

    public void onAttach(Fragment fg) {

        mCurrentFragment = fg;
        if (fg instanceof SAEmailSettingFragment) {
            SAEmailSettingFragment sensorSettingFragment = (SAEmailSettingFragment) fg;

        }
    }

    private boolean isOver10Tablet() {
        // True only when the smallest width is at least 800dp and the device is in landscape. For
        // example, 800dp in landscape picks the 10-inch layout, while 800dp in portrait picks the
        // plain tablet one.
        return getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp
               > 799
               && getApplicationContext().getResources().getConfiguration().orientation
               == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        // Detects tablets by the substring "tablet" in a build system property rather than by
        // screen size. It is static, so it can be called without an instance.
        String deviceTypeStr = SystemProperties.get("ro.build.characteristics");
        if (deviceTypeStr != null
            && deviceTypeStr.contains("tablet")) {
            return true;
        }

        return false;
    }
}
