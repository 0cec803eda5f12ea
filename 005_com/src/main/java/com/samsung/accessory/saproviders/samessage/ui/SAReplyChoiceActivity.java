/*
 * Shows a dialog that lets the user pick how to reply to messages and sends the choice to the
 * connected device. onCreate reads whether a keyboard option (shared preference) and an S Voice
 * option (package check) are available, then builds the dialog from getReplyOptions. getValue
 * converts between the value stored in Settings.System under "reply_choice_value" and the row
 * position in the shorter list shown when options are hidden. Picking a row stores the converted
 * value, sends it through SASapServiceManager and closes the activity; cancel, back and onStop
 * also close it.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

import java.util.ArrayList;

/**
 * Choose Reply Activity.
 */
public class SAReplyChoiceActivity extends Activity {

    private static final String TAG = "GM/ReplyChoiceActivity";
    public static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    private SACustomDialog mCustomDialog;
    private Context mContext;
    boolean mHasKeyboard = false;
    boolean mHasSvoice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SAMiniMsgUtils.isTablet()) {
            // Lock Orientation to portrait, If phone is not tablet profile.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mContext = getApplicationContext();
        // Defaults to false, so the keyboard row is hidden unless this preference was set to true.
        mHasKeyboard = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, MODE_PRIVATE)
                .getBoolean("keyboardValidation", false);
        // Both flags must be set before createChooserDialog, because getReplyOptions and getValue
        // read them to decide which rows exist.
        mHasSvoice = SAPackageInfo.checkSVoicePackageInfo(mContext);

        createChooserDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
        dialogDismiss();
        // Finishing here means the activity never survives going to the background; the dialog is
        // rebuilt from scratch on the next launch.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        dialogDismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
    }

    private void createChooserDialog() {
        // With no stored value this falls back to 0, which maps to the first row (templates) for
        // every combination of flags.
        int replyChoice = Settings.System.getInt(getContentResolver(), "reply_choice_value", 0);
        ArrayList<String> replyOptions = getReplyOptions();

        Log.d(TAG, "createChooserDialog, replyChoice = " + replyChoice + " , mHasKeyboard = " + mHasKeyboard
                + " , mHasSvoice = " + mHasSvoice);

        mCustomDialog = new SACustomDialog(SAReplyChoiceActivity.this, 2);
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setTitleText(R.string.reply_by);
        mCustomDialog.setCancelHandler(new Handler() {
            public void handleMessage(Message msg) {
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                    finish();
                }
            }
        });

        // msg.what carries the picked row position, which getValue(..., false) turns back into the
        // stored value before it is saved and sent.
        mCustomDialog.setSingleSelectHandler(new Handler() {
            public void handleMessage(Message msg) {
                Log.d(TAG, "createChooserDialog, onClick(), msg.what = " + msg.what);
                int replyValue = msg.what;
                replyValue = getValue(replyValue, false);
                Settings.System.putInt(getContentResolver(), "reply_choice_value", replyValue);
                notifyPhone(replyValue);
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                    finish();
                }
            }
        });

        mCustomDialog.show();
        // The stored value is converted to a row position with fromPref true so the right row is
        // marked in the possibly shortened list.
        mCustomDialog.setListAdapter(replyOptions, getValue(replyChoice, true));

        mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    mCustomDialog.dismiss();
                    finish();
                    break;

                default:
                    break;
                }
                // Returning true for every key means the dialog swallows all keys; only back does
                // anything, by closing the dialog and the activity.
                return true;
            }
        });
    }

    private void notifyPhone(int value) {
        int replyValue = value;
        Log.d(TAG, "notify to Gear: replyValue = " + replyValue);
        // The value sent is the stored value, not the row position, so the device sees the same
        // numbering whatever rows this phone shows.
        SASapServiceManager.getInstance().sendData(
                new SAGearMessageSettingModel.replySettingModel(replyValue));
    }

    private ArrayList<String> getReplyOptions() {
        // Row order must stay templates, keyboard, S Voice, emoticons, because getValue's
        // thresholds assume exactly this order.
        ArrayList<String> replyOptionsList = new ArrayList<String>();

        replyOptionsList.add(getResources().getString(R.string.templates));
        if (mHasKeyboard) {
            replyOptionsList.add(getResources().getString(R.string.keyboard));
        }
        if (mHasSvoice) {
            replyOptionsList.add(getResources().getString(R.string.reply_by_svoice));
        }
        replyOptionsList.add(getResources().getString(R.string.emoticons));

        return replyOptionsList;
    }

    private void dialogDismiss() {
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            // Clearing the field stops onDestroy from dismissing again after onStop already did.
            mCustomDialog = null;
        }
    }

    // Maps between the stored reply value and the position in the shown option list
    private int getValue(int replyChoice, boolean fromPref) {
        // With all four rows shown status stays 0 and the value passes through unchanged; each
        // hidden row adds 1 to status.
        int reply = replyChoice;
        int status = 0;
        int subtract = 1;

        if (!mHasKeyboard) {
            status += subtract;
        }
        if (!mHasSvoice) {
            status += subtract;
        }
        // fromPref true converts stored value to row position (subtract status); false converts
        // row position to stored value (add it back).
        if (fromPref) {
            subtract = -status;
        } else {
            subtract = status;
        }

        switch (status) {
        case 1:
            // Only S Voice hidden: rows are templates, keyboard, emoticons, so only values above 1
            // move. Stored 3 gives row 2, and row 2 gives stored 3.
            if (!mHasSvoice) {
                if (replyChoice > 1) {
                    reply += subtract;
                }
            } else {
                // Only keyboard hidden: rows are templates, S Voice, emoticons, so everything
                // above 0 moves. Stored 2 gives row 1; row 2 gives stored 3.
                if (replyChoice > 0) {
                    reply += subtract;
                }
            }
            break;
        case 2:
            // Both hidden: rows are templates and emoticons. Stored 3 minus 2 gives row 1, and row
            // 1 plus 2 gives stored 3.
            if (replyChoice > 0) {
                reply += subtract;
            }
            break;
        default:
            break;
        }
        return reply;
    }
}
