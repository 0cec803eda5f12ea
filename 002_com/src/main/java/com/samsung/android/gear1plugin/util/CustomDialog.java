/*
 * Shows a confirm popup with a title, a message, and OK and Cancel buttons, sized to 95% of the
 * screen width but no wider than 570 dip. Callers create it with the OK_CANCEL category, set the
 * texts and handlers, and then show it. onCreate copies the texts into the views once. Each button
 * only posts an empty message to its handler and leaves closing to the caller. Any other category
 * dismisses the dialog as soon as it is created.
 */
package com.samsung.android.gear1plugin.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;

public class CustomDialog extends ProgressDialog {

    public static final int OK_CANCEL = 3;

    private int mCategory = 0;

    private Context mContext = null;
    
    /**
     * This placeholder is shown if setTitleText is not called before the dialog is first shown;
     * later calls do not update the views that are already filled.
     */
    private String mTitle = "title";

    private String mMessage = "message";

    private Handler mCancelHandler = null;
    
    private Handler mOkHandler = null;

    public CustomDialog(Context context, int category) {
        super(context);

        mContext = context;
        mCategory = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch (mCategory) {
            case OK_CANCEL:
                setContentView(R.layout.dialog_on_cancel_popup);
                ((TextView)findViewById(R.id.textView1)).setText(mTitle);
                ((TextView)findViewById(R.id.textView2)).setText(mMessage);

                ((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                ((Button)findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                break;
            default:
                this.dismiss();
                break;
        }
    }

    private int calcPopupWidth() {
        int nWidth;
        // get document width
        DisplayMetrics mMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 3.0 gives 1026, which is below the cap of 1710
        // px (570 × 3 + 0.5, truncated), so 1026 is used. A 2560 px screen at density 2.0 gives
        // 2432, which is capped to 1140.
        nWidth = (int)(mMetrics.widthPixels * 0.95); // 95%

        // if 95% is bigger than the popup's max width (570dip), use the max width
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    public int convertDipToPixels(float dips) {
        // Adds 0.5 before the int cast so that positive values round to the nearest pixel instead
        // of truncating.
        return (int)(dips * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String title) {
        mTitle = title;
    }

    public void setTitleText(int id) {
        mTitle = mContext.getResources().getString(id);
    }

    public void setMessageText(String message) {
        mMessage = message;
    }

    public String getMessageText() {
        return mMessage;
    }

    public void setOkHandler(Handler ok) {
        mOkHandler = ok;
    }

    public void setCancelHandler(Handler cancel) {
        mCancelHandler = cancel;
    }

    @Override
    public void dismiss() {
        // Clears the context and handlers, so after dismiss the dialog must not be shown again or
        // given a title by resource id, because both paths read mContext.
        mContext = null;
        mOkHandler = null;
        mCancelHandler = null;
        super.dismiss();
    }
}
