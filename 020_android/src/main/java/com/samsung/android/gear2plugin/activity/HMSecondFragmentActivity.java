/*
 * Turns the class name in the launching intent into a fresh fragment by reflection and shows it.
 * With no name, or with a class that cannot be loaded or instantiated, the screen stays empty and
 * the failure is only logged.
 */
package com.samsung.android.gear2plugin.activity;

import android.os.Bundle;
import android.util.Log;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

/**
 * Hosts one second-level screen on phones: the BaseFragment whose class name the "class" extra
 * carries (HMMainFragmentActivity.addSecondFragment and the settings, clocks, watch apps and help
 * screens start it so). The fragment reads the other extras from this activity's intent.
 */
public class HMSecondFragmentActivity extends GeneralActivity {
    private static final String TAG = "HMSecondFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra("class");
        Log.d(TAG, "onCreate " + className);
        // Without the extra nothing is shown, but super.onCreate has already run, so the activity
        // still opens.
        if (className == null) {
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor; without one it throws
            // InstantiationException or IllegalAccessException, which are caught below.
            BaseFragment fragment = (BaseFragment) Class.forName(className).newInstance();
            // A second-level screen takes its action bar from this GeneralActivity.
            fragment.setSecondDepth(true);
            showFragment(fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
