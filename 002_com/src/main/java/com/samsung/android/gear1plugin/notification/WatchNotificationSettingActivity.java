/*
 * Shows a settings screen for one watch notification, starting from intent extras that give its
 * name and its current switch, alert, sound and vibration flags. When the user goes back or taps
 * up, it returns the values, changed or not, to the caller through setResult. onCheckedChanged
 * decides whether the alert-type row can be used, based only on the switch. onCreate calls it once
 * to set the starting state. A single-choice dialog writes IsSoundCheck and IsVibrationCheck, and
 * these same fields drive the summary text, the dialog's preselected row and the result intent.
 */
package com.samsung.android.gear1plugin.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

public class WatchNotificationSettingActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "WatchNotificationSettingActivity";

    private View mCustomView = null;
    private Switch mSwitch = null;
    private RelativeLayout mPopupnotiLayout = null;
    private RelativeLayout mAlertTypeLayout = null;
    private CheckBox mAlert = null;
    private TextView mAlertText01 = null;
    private TextView mAlertText02 = null;
    private TextView mAlertTypeText01 = null;
    private TextView mAlertTypeText02 = null;
    private TextView mCase2Desc = null;
    private LinearLayout mNotiAlertTypeLayout = null;
    private ImageView mNotiAlertImage = null;
    private TextView mHeader;
    /**
     * Applied as rightMargin on the custom title-bar view. MarginLayoutParams margins are raw
     * pixels, so the visible gap changes with screen density.
     */
    private static int RIGHT_MARGIN = 10;

    /**
     * Taken from the "noti-case" extra, and 1 when the extra is missing.
     */
    public int IsCase = 0;
    public ViewGroup vg = null;

    /**
     * The dialog leaves at most one of these two flags true. The intent can set both, and then
     * sound takes precedence everywhere the flags are turned into a choice.
     */
    boolean IsSoundCheck = false;
    boolean IsVibrationCheck = false;

    Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_watch_notification_setting);
        Utilities.enableStatusBarOpenByNotification(getWindow());
        mContext = getApplicationContext();
        Intent intent = getIntent();

        // The view is inflated without a root, so it has no layout params yet. The first
        // setCustomView call gives it ActionBar.LayoutParams, and the cast on the later
        // getLayoutParams depends on that ordering.
        mCustomView = getLayoutInflater().inflate(R.layout.layout_notification_titlebar, null);
        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(intent.getCharSequenceExtra("noti-name"));
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        actionBar.setDisplayOptions(
                0 | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        ActionBar.LayoutParams lp = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
        lp.rightMargin = RIGHT_MARGIN;
        // Clears only the horizontal gravity bits and sets END, so any vertical gravity is kept
        // and the view sits at the end of the action bar.
        lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.END;
        actionBar.setCustomView(mCustomView, lp);

        // Every flag defaults to true when the caller leaves out its extra.
        boolean IsCheck = intent.getBooleanExtra("noti-switch", true);
        boolean IsAlertCheck = intent.getBooleanExtra("noti-alert", true);
        IsSoundCheck = intent.getBooleanExtra("noti-sound", true);
        IsVibrationCheck = intent.getBooleanExtra("noti-vibration", true);
        IsCase = intent.getIntExtra("noti-case", 1);

        mSwitch = (Switch)findViewById(R.id.NotificationSwitch);
        mSwitch.setChecked(IsCheck);

        mPopupnotiLayout = (RelativeLayout)findViewById(R.id.area1);
        // INVISIBLE hides the popup row but keeps its space in the layout, unlike GONE.
        mPopupnotiLayout.setVisibility(View.INVISIBLE);
        if (Utilities.isTablet()) {
            findViewById(R.id.area1_line).setVisibility(View.INVISIBLE);
        }

        mAlertTypeLayout = (RelativeLayout)findViewById(R.id.area2);

        mAlertText01 = (TextView)findViewById(R.id.notisetting_popup01);
        mAlertText02 = (TextView)findViewById(R.id.notisetting_popup02);
        mAlertTypeText01 = (TextView)findViewById(R.id.notisetting_alerttype01);
        mAlertTypeText02 = (TextView)findViewById(R.id.notisetting_alerttype02);
        Log.d(TAG, "mAlertText01 : " + mAlertText01);
        Log.d(TAG, "mAlertText02 : " + mAlertText02);
        // The summary uses index 1 for sound, 2 for vibration and 3 for none. For example,
        // sound=false and vibration=true selects item[2].
        final String item[] = {
                getString(R.string.dialog_sound_and_vibration),
                getString(R.string.dialog_sound),
                getString(R.string.dialog_vibration),
                getString(R.string.dialog_none)
        };

        if (IsSoundCheck) {
            mAlertTypeText02.setText(item[1]);
        } else if (IsVibrationCheck) {
            mAlertTypeText02.setText(item[2]);
        } else {
            mAlertTypeText02.setText(item[3]);
        }

        mAlert = (CheckBox)findViewById(R.id.notisetting_popup_check);
        mAlert.setChecked(IsAlertCheck);
        mNotiAlertTypeLayout = (LinearLayout)findViewById(R.id.notisetting_alert_type_layout);
        mNotiAlertImage = (ImageView)findViewById(R.id.notisetting_alerttype_button);

        // The image and the whole row both open the same alert-type dialog.
        mNotiAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                soundVibDialog();
            }
        });

        mNotiAlertTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                soundVibDialog();
            }
        });

        // Listeners are attached only after setChecked has run, so the starting values fire no
        // callback. That is why onCheckedChanged is called explicitly further down.
        mAlert.setOnCheckedChangeListener(this);
        mSwitch.setOnCheckedChangeListener(this);

        mCase2Desc = (TextView)findViewById(R.id.case2_desc);
        mCase2Desc.setVisibility(View.INVISIBLE);

        // Changes the row's existing params. On phones the row is pinned to the top of its parent,
        // and on tablets it goes below the header container.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mAlertTypeLayout
                .getLayoutParams();
        if (!Utilities.isTablet()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.header_category_container);
        }
        mAlertTypeLayout.setLayoutParams(params);

        // Both branches have the same effect, because onCheckedChanged reads mSwitch itself rather
        // than its arguments.
        if (mSwitch.isChecked()) {
            onCheckedChanged(mSwitch, true);
        } else {
            onCheckedChanged(mSwitch, false);
        }

        // On tablets the header also shows the notification name passed in the intent.
        if (Utilities.isTablet() && intent != null) {
            mHeader = (TextView)findViewById(R.id.header_category_3rd);
            mHeader.setText(intent.getCharSequenceExtra("noti-name"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed, so leaving by the up button also delivers
            // the result intent.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sends back the live switch and checkbox states and the dialog-chosen flags. The
        // show-on-notifications-type extra is always false.
        Intent intent = new Intent();
        intent.putExtra("return_isNotiChecked", mSwitch.isChecked());
        intent.putExtra("return_isNotiAlertChecked", mAlert.isChecked());
        intent.putExtra("return_isNotiSoundChecked", IsSoundCheck);
        intent.putExtra("return_isNotiVibrationChecked", IsVibrationCheck);
        intent.putExtra("return_isShowOnNotificationstypeChecked", false);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The dialog's list is one entry shorter than the array in onCreate: 0 is sound, 1 is
     * vibration, 2 is none. The summary is set from this list, so its text matches the row that
     * was tapped.
     */
    @SuppressWarnings("deprecation")
    private void soundVibDialog() {
        final String item[] = {
                getString(R.string.dialog_sound),
                getString(R.string.dialog_vibration),
                getString(R.string.dialog_none)
        };

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.dialog_alert_type));

        // Preselects a row using the same precedence as onCreate. Both flags false gives row 2
        // (none).
        int checkedItem;
        if (IsSoundCheck) {
            checkedItem = 0;
        } else if (IsVibrationCheck) {
            checkedItem = 1;
        } else {
            checkedItem = 2;
        }

        ab.setSingleChoiceItems(item, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice makes the flags mutually exclusive and updates the summary. Sound
                // and vibration also show a toast, while none does not.
                if (which == 0) {
                    IsSoundCheck = true;
                    IsVibrationCheck = false;
                    mAlertTypeText02.setText(item[which]);
                    Toast.makeText(getBaseContext(), mContext.getString(R.string.noti_sound_toast),
                            Toast.LENGTH_LONG).show();
                } else if (which == 1) {
                    IsSoundCheck = false;
                    IsVibrationCheck = true;
                    mAlertTypeText02.setText(item[which]);
                    Toast.makeText(getBaseContext(), mContext.getString(R.string.noti_mute_toast),
                            Toast.LENGTH_LONG).show();
                } else if (which == 2) {
                    IsSoundCheck = false;
                    IsVibrationCheck = false;
                    mAlertTypeText02.setText(item[which]);
                }
                // Closes the dialog as soon as a row is tapped, so there is no separate confirm
                // step.
                dialog.cancel();
            }
        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ab.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mSwitch.isChecked()) {
            mAlertTypeText01.setEnabled(true);
            mAlertTypeText01.setClickable(true);
            mAlertTypeText01.setFocusable(true);
            if (!Utilities.isTablet()) {
                // The enabled summary colour depends on the device: light on phones, dark blue on
                // tablets.
                mAlertTypeText02.setTextColor(Color.parseColor("#f5f5f5"));
            } else {
                mAlertTypeText02.setTextColor(Color.parseColor("#064b81"));
            }
            mNotiAlertTypeLayout.setEnabled(true);
            mNotiAlertTypeLayout.setFocusable(true);
            mNotiAlertTypeLayout.setClickable(true);
            mNotiAlertImage.setEnabled(true);
            mNotiAlertImage.setFocusable(true);
            mNotiAlertImage.setClickable(true);
        } else {
            mAlertTypeText01.setEnabled(false);
            mAlertTypeText01.setClickable(false);
            mAlertTypeText01.setFocusable(false);
            // When disabled the summary is grey on every device, and the row and image stop taking
            // clicks or focus.
            mAlertTypeText02.setTextColor(Color.parseColor("#6b6b6b"));
            mNotiAlertTypeLayout.setEnabled(false);
            mNotiAlertTypeLayout.setFocusable(false);
            mNotiAlertTypeLayout.setClickable(false);
            mNotiAlertImage.setEnabled(false);
            mNotiAlertImage.setFocusable(false);
            mNotiAlertImage.setClickable(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Recycles the whole view tree and asks for garbage collection before the superclass
        // teardown.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }
}
