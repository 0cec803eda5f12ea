/*
 * Limits a text field to a maximum length measured in characters, UTF-8 bytes or KSC5601 bytes,
 * and alerts the user when an edit would go past it. The filter method builds the text that an
 * edit would produce and measures it in the chosen unit. If the text is too long, filter cuts the
 * inserted part down to what still fits, shows an alert and broadcasts an intent to the input
 * method. The alert dialog and the toast are each created once and reused, and neither is shown
 * again while it is already visible.
 */
package com.samsung.accessory.texttemplateprovider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class LengthFilterWithDialog extends InputFilter.LengthFilter {
    public static final String TAG = "TTP/LengthFilterWithDialog";
    /**
     * Limit in the unit selected by mType; it is also passed to the superclass, which uses it for
     * the fallback character count.
     */
    private final int mMax;
    private AlertDialog mAlertDialog;
    private Context mContext;
    /**
     * Any value other than CHARACTER, UTF8 or KSC5601 makes filter hand the whole decision to the
     * superclass.
     */
    private int mType = 10;
    private Toast mToast;

    public static final int CHARACTER = 1;
    public static final int UTF8 = 2;
    public static final int KSC5601 = 3;

    /**
     * Contructor.
     * 
     * @param context
     * @param max
     * @param type
     */
    public LengthFilterWithDialog(Context context, int max, int type) {
        super(max);
        mContext = context;
        mMax = max;
        mType = type;
    }

    /** {@inheritDoc} */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuild the full text as it would read after replacing dest[dstart, dend) with
        // source[start, end), so the limit is checked on the result and not on dest alone.
        String expected = new String();
        expected += dest.subSequence(0, dstart);
        expected += source.subSequence(start, end);
        expected += dest.subSequence(dend, dest.length());
        int nLength;
        int nSourceLength;

        switch (mType) {
        case CHARACTER:
            nLength = expected.length();
            nSourceLength = source.length();
            break;
        case UTF8:
            nLength = TextTemplateUtils.getByteSizeUtf8(expected);
            nSourceLength = TextTemplateUtils.getByteSizeUtf8(source.toString());
            break;
        case KSC5601:
            nLength = TextTemplateUtils.getByteSize(expected);
            nSourceLength = TextTemplateUtils.getByteSize(source.toString());
            break;
        default:
            return super.filter(source, start, end, dest, dstart, dend);
        }
        
        if (nLength > mMax) {
            // Shrink the inserted text by the overflow, never below zero. Example: with CHARACTER,
            // max 10 and 8 chars in dest, pasting 3 chars at the end gives nLength 11 and an
            // overflow of 1, so nPasteLength is 2 and the first 2 chars are kept.
            int nPasteLength = Math.max(0, nSourceLength - (nLength - mMax));
            switch (mType) {
            case CHARACTER:
                expected = source.subSequence(0, nPasteLength).toString();
                break;
            case UTF8:
                expected = TextTemplateUtils.substringByByteSizeUtf8(source.toString(), nPasteLength);
                break;
            case KSC5601:
                expected = TextTemplateUtils.substringByByteSizeKsc5601(source.toString(), nPasteLength);
                break;
            default:
                break;
            }
            showDialog();
            Intent imeBroadCast = new Intent();
            // Broadcast so the input method can reset its composing state after the text was cut.
            imeBroadCast.setAction("imeAction:initComposing");
            mContext.sendBroadcast(imeBroadCast);
            // An empty result rejects the insertion altogether.
            return (expected.length() > 0) ? (expected) : ("");
        } else {
            // Null tells the framework to accept the edit unchanged.
            return null;
        }
    }

    /**
     * Display dialog box.
     */
    public void showDialog() {
        boolean isDialogShown = false;

        // Treat the dialog as visible when its focused view is on screen, so repeated overflowing
        // keystrokes do not stack up alerts.
        if (mAlertDialog != null && mAlertDialog.getCurrentFocus() != null && mAlertDialog.getCurrentFocus().isShown()) {
            isDialogShown = true;
        }

        // Without a context no dialog can be built, so a toast is shown instead.
        if (mContext == null) {
            showToast();
        } else if (isDialogShown) {
            // do not show continuously
        } else {
            // Built on the first overflow; later calls reopen the same dialog.
            if (mAlertDialog == null) {
                String title = TextTemplateApp.getContext().getResources().getString(R.string.alert);
                String message = TextTemplateApp.getContext().getResources().getString(R.string.maximum_characters_for_mms_message);
                mAlertDialog = TextTemplateUtils.showErrorDialog(mContext, title, message, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                }, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                    }
                });
            } else {
                mAlertDialog.show();
            }
        }
    }

    /**
     * Display toast box.
     */
    public void showToast() {
        boolean isToastShown = false;

        // Skip showing while the view of the previous toast is still on screen.
        if (mToast != null && mToast.getView() != null && mToast.getView().isShown()) {
            isToastShown = true;
        }

        if (!isToastShown) {
            if (mToast == null) {
                mToast = Toast.makeText(TextTemplateApp.getContext(), R.string.max_char_reached_msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(R.string.max_char_reached_msg);
            }
            mToast.show();
        }
    }
}
