/*
 * Checks that when no running task has the app on top, RemoveTaskChecker.startCheck finishes the
 * given activity at once and is left not running, so no polling starts.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.app.global.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RemoveTaskCheckerTest {

    @Test
    public void appNoLongerInFrontClosesAtOnceWithoutPolling() {
        // The global application context is set before the checker is used.
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No running task has the app on top.
        RemoveTaskChecker.INSTANCE.startCheck(activity);

        assertTrue(activity.isFinishing());
        // isRunning is false right after the call, which shows that no check was left pending.
        assertFalse(RemoveTaskChecker.INSTANCE.isRunning());
    }
}
