/*
 * Wraps SAVoiceRecorderCustomDialog in a DialogFragment so a choice dialog can be recreated. The
 * caller calls create with a category and a selected position, and may call setListener, before
 * showing it. onCreateDialog builds the dialog from those values and attaches the listener's
 * select and cancel handlers. After a recreate, the category and position come back from saved
 * state. The listener is then found again as the SAVoiceRecorderSettingFragment in
 * setting_view_fragment, and updateDialog is called on it.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderSettingCustomDialogFragment extends DialogFragment {
    SAVoiceRecorderCustomDialog vrCustomDialog;
    IListener listener;
    int category;
    int selectPosition;

    /**
     * The listener supplies the handlers the dialog uses for a selection and for a cancel.
     */
    public interface IListener {
        public Context getContext();

        public void updateDialog(SAVoiceRecorderSettingCustomDialogFragment dlgFragment);

        public Handler getSelectHandler();

        public Handler getCancelHandler();
    }

    public boolean isShowing() {
        // The dialog is null before onCreateDialog runs and after onDestroyView, so isShowing
        // reports false then.
        if (vrCustomDialog == null) {
            return false;
        }
        return vrCustomDialog.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Log.v("VRSettingFragment", "VRSettingCustomDialogFragment oncreate");
            this.category = savedInstanceState.getInt("category");
            this.selectPosition = savedInstanceState.getInt("selectPosition");
            // The cast relies on SAVoiceRecorderSettingFragment implementing IListener. Any other
            // fragment there leaves listener unset.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.setting_view_fragment);
            if (fragment instanceof SAVoiceRecorderSettingFragment) {
                listener = (IListener) fragment;
                listener.updateDialog(this);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads back after a recreate.
        outState.putInt("category", category);
        outState.putInt("selectPosition", selectPosition);
    }

    /**
     * Stores the values that the next onCreateDialog passes to the dialog, so create must be
     * called before the dialog is shown.
     */
    public void create(int category, int selectPosition) {
        this.category = category;
        this.selectPosition = selectPosition;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v("VRSettingFragment", "VRSettingCustomDialogFragment onCreateDialog");
        vrCustomDialog = new SAVoiceRecorderCustomDialog(getActivity(), category, selectPosition);
        // Touches outside the dialog do not dismiss it, so the select or cancel handler decides
        // how it closes.
        vrCustomDialog.setCanceledOnTouchOutside(false);
        this.setHandler();

        // A fallback lookup for when setListener was never called and onCreate found no listener.
        if (listener == null) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.setting_view_fragment);
            if (fragment instanceof SAVoiceRecorderSettingFragment) {
                listener = (IListener) fragment;
                this.setHandler();
            }

        }

        this.setHandler();

        return vrCustomDialog;
    }

    private void setHandler() {
        // The handlers are attached only when a listener exists. Otherwise the dialog has neither
        // a select handler nor a cancel handler.
        if (listener != null) {
            vrCustomDialog.setSingleSelectHandler(listener.getSelectHandler());
            vrCustomDialog.setCancelHandler(listener.getCancelHandler());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is dropped with the view, so isShowing returns false until onCreateDialog
        // builds a new dialog.
        vrCustomDialog = null;
    }

}
