/*
 * Base fragment that rebuilds the host activity's action bar every time it starts. onStart fetches
 * the shared ActionBarHelper from the activity, clears all buttons, lets the subclass add its own
 * through customizeActionBar and then, for a top-level fragment whose helper has not disabled
 * them, asks the activity to add its default buttons. onDestroy clears the buttons again and drops
 * the helper reference.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;

public abstract class BaseFragment extends Fragment {

    public static final String ARG_SECTION_NUMBER = "section_number";
    protected ActionBarHelper mActionBarHelper = null;
    /**
     * Chooses which activity type onStart casts to, so it must be set before the fragment starts
     * and match the host, or the cast fails.
     */
    private boolean isSecondDepth = false;

    @Override
    public void onStart() {
        if(isSecondDepth == true) {
            mActionBarHelper = ((GeneralActivity)getActivity()).getActionBarHelper();
        } else {
            mActionBarHelper = ((BaseActivity) getActivity()).getActionBarHelper();
        }
        super.onStart();
        Log.d("BaseFragment", "onStart");
        // The order clear, customize, add defaults means subclass buttons always enter the
        // container before the default ones.
        mActionBarHelper.removeAllActionBarButtons();
        customizeActionBar();

        if (!isSecondDepth && !mActionBarHelper.getDisableDefaultButton()) {
            ((BaseActivity) getActivity()).addDefaultActionbarButton();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mActionBarHelper != null) {
            mActionBarHelper.removeAllActionBarButtons();
            mActionBarHelper = null;
        }
        Log.d("BaseFragment", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("BaseFragment", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("BaseFragment", "onDetach");
    }

    protected void customizeActionBar() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setSecondDepth(boolean isSecondDepth) {
        this.isSecondDepth = isSecondDepth;
    }
    public boolean getSecondDepth() {
        return isSecondDepth;
    }
}
