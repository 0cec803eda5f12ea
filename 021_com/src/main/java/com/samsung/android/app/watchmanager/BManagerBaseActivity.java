/*
 * Blocks the screen with a non-cancelable progress dialog while the shared static flag
 * mLocaleChanging is set. onCreate builds the dialog and notes whether the flag was already set;
 * onResume then shows it and starts a handler that rechecks the flag every 500 ms. The handler
 * keeps the dialog up while the flag holds, clears the flag itself after enough ticks, and
 * dismisses the dialog and stops polling once it is false. The counter and flag are static, so
 * every instance of every subclass shares them.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class BManagerBaseActivity extends Activity {

    /**
     * Static, so ticks from any subclass instance advance the same count; onCreate and onResume
     * reset it to zero.
     */
    private static int mCount = 0;
    private final String TAG = BManagerBaseActivity.class.getSimpleName();
    private final int FINISH_COUNT = 25;
    private final int FINISH_CHECK = 1;
    private boolean mShowDialogWhenOncreate = false;
    private Context mContext;
    public static boolean mLocaleChanging = false;
    private Dialog mDataCheckdialog;

    /**
     * Created during field initialization, so it posts to the thread that builds the activity.
     * Example: counting from 0, the tick that sees mCount equal to 25 clears the flag and the next
     * tick dismisses the dialog, so polling ends after 27 ticks, roughly 13.5 s at 500 ms each.
     */
    private Handler mFinishCheckerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_CHECK) {
                if (mLocaleChanging) {
                    if (!mDataCheckdialog.isShowing()) {
                        mDataCheckdialog.show();
                    }
                    if (mCount == FINISH_COUNT) {
                        mLocaleChanging = false;
                    }
                    mCount++;
                    mFinishCheckerHandler.sendEmptyMessageDelayed(FINISH_CHECK, 500);
                } else {
                    if (mDataCheckdialog.isShowing()) {
                        Log.w(TAG, "mFinishCheckerHandler -> mDataCheckdialog.dismiss()");
                        mDataCheckdialog.dismiss();
                    }

                    // Removes any check still queued, so polling stops even if another path
                    // scheduled an extra one.
                    if (mFinishCheckerHandler.hasMessages(FINISH_CHECK)) {
                        mFinishCheckerHandler.removeMessages(FINISH_CHECK);
                    }

                    mCount = 0;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCount = 0;

        mDataCheckdialog = new Dialog(this, R.style.DataReceiveProgressDialog);

        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.xml.progress_circle, null);
        TextView text = (TextView) view.findViewById(R.id.loadingdatacheck);
        text.setText(R.string.language_changed_syncing);
        mDataCheckdialog.setContentView(view);
        mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        mDataCheckdialog.setCancelable(false);
        mDataCheckdialog.setCanceledOnTouchOutside(false);

        // Records the flag at creation so onResume can take the delayed first branch.
        if (mLocaleChanging) {
            mShowDialogWhenOncreate = true;
        } else {
            mShowDialogWhenOncreate = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCount = 0;
        if (mShowDialogWhenOncreate) {
            // case ActivityState:running -> stop + locale change
            if (mLocaleChanging) {
                // The first check waits 1000 ms instead of 500, and the dialog is shown by that
                // handler tick rather than here.
                mFinishCheckerHandler.sendEmptyMessageDelayed(FINISH_CHECK, 1000);
            }
            // Cleared so later resumes of this instance take the regular branch.
            mShowDialogWhenOncreate = false;
        } else {
            if (mLocaleChanging) {
                if (!mDataCheckdialog.isShowing()) {
                    Log.w(TAG, "onResume -> mDataCheckdialog.show()");
                    mDataCheckdialog.show();
                }
                // Starts the 500 ms polling loop that the handler keeps rescheduling while the
                // flag holds.
                mFinishCheckerHandler.sendEmptyMessageDelayed(FINISH_CHECK, 500);
            } else {
                if (mDataCheckdialog.isShowing()) {
                    Log.w(TAG, "onResume -> mDataCheckdialog.dismiss()");
                    mDataCheckdialog.dismiss();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDataCheckdialog != null) {
            mDataCheckdialog.dismiss();
        }

        // Queued checks are removed so none runs against this destroyed activity's dialog.
        if (mFinishCheckerHandler.hasMessages(FINISH_CHECK)) {
            mFinishCheckerHandler.removeMessages(FINISH_CHECK);
            mFinishCheckerHandler = null;
        }
    }

}
