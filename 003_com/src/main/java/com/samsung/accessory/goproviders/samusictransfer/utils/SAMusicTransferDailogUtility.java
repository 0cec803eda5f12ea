/*
 * Builds, creates and shows ready-made one-button dialogs for a low-memory send failure and for
 * reaching the maximum size. Each returns its wrapper so the caller can later dismiss it or check
 * isShowing.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.view.View;

import com.samsung.accessory.goproviders.R;

public class SAMusicTransferDailogUtility {

    public static SAMusicTransferAlertDialog showLowMemoryDialog(Context ctx) {
        final SAMusicTransferAlertDialog errorDlg = new SAMusicTransferAlertDialog(ctx);
        errorDlg.setTitle(ctx.getString(R.string.unable_to_send));
        errorDlg.setMessage(ctx.getString(R.string.low_memory));
        // The OK handler only dismisses the dialog.
        errorDlg.setPositiveButton(ctx.getString(android.R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                errorDlg.dismiss();
            }
        });
        // create must come before show, since show does nothing while no dialog has been built.
        errorDlg.create();
        errorDlg.show();
        return errorDlg;
    }

    public static SAMusicTransferAlertDialog showMaxLimitDialog(Context ctx) {
        final SAMusicTransferAlertDialog maxDlg = new SAMusicTransferAlertDialog(ctx);
        // No title is set here, so only the message and button sections become visible.
        maxDlg.setMessage(ctx.getString(R.string.max_size_msg));
        maxDlg.setPositiveButton(ctx.getString(android.R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                maxDlg.dismiss();
            }
        });
        maxDlg.create();
        maxDlg.show();
        return maxDlg;
    }
}
