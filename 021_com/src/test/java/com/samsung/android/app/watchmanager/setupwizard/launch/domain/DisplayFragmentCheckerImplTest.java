/*
 * Checks which screen flag DisplayFragmentCheckerImpl raises for a given launch intent, which it
 * reads through a LaunchIntentRepositoryImpl built on that intent.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DisplayFragmentCheckerImplTest {

    /**
     * The repository gets the intent before init is called on the checker, the order every case
     * uses, and each call builds a fresh pair so cases share no state.
     */
    private static DisplayFragmentCheckerImpl checkerFor(Intent launch) {
        LaunchIntentRepositoryImpl repository = new LaunchIntentRepositoryImpl();
        repository.initialize(RuntimeEnvironment.getApplication(), launch);
        DisplayFragmentCheckerImpl checker = new DisplayFragmentCheckerImpl(repository);
        checker.init();
        return checker;
    }

    @Test
    public void pluginLaunchIntentPicksTheScreenToShow() {
        // The detail action wins over the flags.
        assertTrue(checkerFor(new Intent("com.samsung.android.spv.ACTION_VIEW_DETAIL")
                .putExtra("isManageDevice", true)).isPreloadPermission());
        // With no flag, the fragment name decides.
        assertTrue(checkerFor(new Intent().putExtra("launchGWFragment", "isHelpGuidePopup")).isHelpGuidePopup());
        // A plain plugin launch opens the device list, unless it is for switching.
        assertTrue(checkerFor(new Intent().putExtra("isFromPlugin", true)).isDeviceList());
        // Adding the switching extra to the same plugin launch turns the device-list flag off.
        assertFalse(checkerFor(new Intent().putExtra("isFromPlugin", true).putExtra("switching", true)).isDeviceList());
    }
}
