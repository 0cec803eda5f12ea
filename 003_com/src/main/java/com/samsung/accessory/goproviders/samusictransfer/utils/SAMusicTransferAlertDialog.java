/*
 * Wraps an AlertDialog.Builder around one inflated custom layout. Its title, message, button and
 * custom-content sections start as the layout defines them, and each is made visible only when its
 * setter is called. Callers set the content, then call create(), then show(). Until create has
 * run, show and dismiss do nothing and isShowing reports false.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAMusicTransferAlertDialog {
    AlertDialog.Builder mBuilder;
    Context mContext;
    AlertDialog mDialog;
    LinearLayout mLayout;

    public SAMusicTransferAlertDialog(Context ctx) {
        mBuilder = new AlertDialog.Builder(ctx);
        mContext = ctx;

        // Inflated with no parent; the dialog the builder creates supplies the container.
        mLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.music_transfer_custom_alert, null);

        mBuilder.setView(mLayout);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) mLayout.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(String title) {
        TextView msgView = (TextView) mLayout.findViewById(R.id.message);
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(title);
    }

    private void setButtonParentVisiblility(int visiblity) {
        mLayout.findViewById(R.id.btnparent).setVisibility(visiblity);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);
        Button okBtn = (Button) mLayout.findViewById(R.id.positive);
        okBtn.setText(text);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(listener);
        // Rechecked after each button is set, so the divider appears once both buttons are
        // visible, whichever is set first.
        setDividerVisiblity();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButtonParentVisiblility(View.VISIBLE);
        Button cancelBtn = (Button) mLayout.findViewById(R.id.negative);
        cancelBtn.setText(text);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(listener);
        setDividerVisiblity();
    }

    /**
     * Depends only on button visibility; a button that is never set keeps the visibility the
     * layout gives it.
     */
    private void setDividerVisiblity() {
        if (mLayout.findViewById(R.id.negative).getVisibility() == View.VISIBLE
                && mLayout.findViewById(R.id.positive).getVisibility() == View.VISIBLE) {
            mLayout.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            mLayout.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    public void setCustomView(View view) {
        LinearLayout customLayout = (LinearLayout) mLayout.findViewById(R.id.custom);
        customLayout.setVisibility(View.VISIBLE);
        // Clears the container first, so a second call replaces the earlier custom view instead of
        // stacking on it.
        customLayout.removeAllViews();
        customLayout.addView(view);
    }

    public AlertDialog create() {
        // Each call builds a new dialog from the builder and replaces mDialog. dismiss and
        // isShowing then track only the newest dialog.
        mDialog = mBuilder.create();
        return mDialog;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }
}
