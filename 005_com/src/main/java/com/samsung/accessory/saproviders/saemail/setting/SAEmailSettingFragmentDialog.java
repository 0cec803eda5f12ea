/*
 * Shows a confirmation alert built from up to four strings stored in fragment arguments, and
 * reports how the user closed it to a host that implements the nested Callback interface.
 * onCreateDialog reads the strings back each time the dialog is built. Button presses and
 * cancellation both go through getCallback, which prefers the target fragment and otherwise uses
 * the hosting activity. Whichever object it picks must implement Callback, or the cast fails.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SAEmailSettingFragmentDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "SAEmailSettingFragmentDialog";

    /**
     * Bundle keys for the four strings. Both factories write them and onCreateDialog reads them,
     * so all three places must use the same keys.
     */
    private static final String ARGS_TITLE = "SettingFragmentDialog.Title";
    private static final String ARGS_MESSAGE = "SettingFragmentDialog.Message";
    private static final String ARGS_POSITIVEBUTTONSTRING = "SettingFragmentDialog.PButtonString";
    private static final String ARGS_NAGATIVEBUTTONSTRING = "SettingFragmentDialog.NbuttonString";

    /**
     * Implemented by the target fragment or the hosting activity. One method runs for each
     * positive press, negative press or cancel.
     */
    public interface Callback {
        void SettingFragmentDialogPositive();

        void SettingFragmentDialogNegative();

        void SettingFragmentDialogCancel();
    }

    public static SAEmailSettingFragmentDialog newInstance(String title, String message, String positiveButton,
                                                           String negativeButton, Fragment frag) {
        SAEmailSettingFragmentDialog df = new SAEmailSettingFragmentDialog();
        Bundle b = new Bundle();

        b.putString(ARGS_TITLE, title);
        b.putString(ARGS_MESSAGE, message);
        b.putString(ARGS_POSITIVEBUTTONSTRING, positiveButton);
        b.putString(ARGS_NAGATIVEBUTTONSTRING, negativeButton);

        df.setArguments(b);

        // When a target fragment is set, callbacks go to that fragment instead of the activity.
        // Request code 0 is not read anywhere in this class.
        if (frag != null) {
            df.setTargetFragment(frag, 0);
        }
        return df;
    }

    /**
     * Stores the same arguments but sets no target, so callbacks reach whichever activity hosts
     * the dialog when the user responds, found through getActivity.
     */
    public static SAEmailSettingFragmentDialog newInstance(String title, String message, String positiveButton,
                                                           String negativeButton, Activity act) {
        SAEmailSettingFragmentDialog df = new SAEmailSettingFragmentDialog();
        Bundle b = new Bundle();

        b.putString(ARGS_TITLE, title);
        b.putString(ARGS_MESSAGE, message);
        b.putString(ARGS_POSITIVEBUTTONSTRING, positiveButton);
        b.putString(ARGS_NAGATIVEBUTTONSTRING, negativeButton);

        df.setArguments(b);

        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog;
        Bundle args = getArguments();

        String title = args.getString(ARGS_TITLE);
        String message = args.getString(ARGS_MESSAGE);
        String pbuttonString = args.getString(ARGS_POSITIVEBUTTONSTRING);
        String nbuttonString = args.getString(ARGS_NAGATIVEBUTTONSTRING);

        // A null negative label gives a one-button dialog, which leaves only the positive and
        // cancel callbacks reachable.
        if (nbuttonString != null) {
            mDialog = new AlertDialog.Builder(getActivity()).
                    setTitle(title).
                    setMessage(message).
                    setPositiveButton(pbuttonString, this).
                    setNegativeButton(nbuttonString, this).
                    create();
        } else {
            mDialog = new AlertDialog.Builder(getActivity()).
                    setTitle(title).
                    setMessage(message).
                    setPositiveButton(pbuttonString, this).
                    create();
        }

        return mDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons are mapped; any other which value returns without
        // a callback.
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                getCallback().SettingFragmentDialogPositive();
                break;
            case Dialog.BUTTON_NEGATIVE:
                getCallback().SettingFragmentDialogNegative();
                break;
        }
        return;
    }

    /**
     * Runs when the dialog is cancelled, not when a button dismisses it, so each way of closing
     * reports once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        getCallback().SettingFragmentDialogCancel();
    }

    private Callback getCallback() {
        Fragment frag = getTargetFragment();
        return (frag != null) ? (Callback) frag : (Callback) getActivity();
    }
}
