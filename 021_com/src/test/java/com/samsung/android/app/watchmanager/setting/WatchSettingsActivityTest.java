/*
 * Runs the watch settings page inside FrameActivity under Robolectric and checks how its switches
 * start out and where its rows lead. PhoneLock stands in for LockPatternUtils, so each test
 * chooses the phone's lock quality through a static field. Before each test, frameActivityIsOnTop
 * makes the activity manager report FrameActivity as the top task and gives
 * BManagerConnectionService a backend service. open then writes the watch's settings XML into the
 * app's files, sets the system motion flag and the lock quality, and launches FrameActivity with
 * the menu extra. All of this must be in place before the page builds itself.
 */
package com.samsung.android.app.watchmanager.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml", shadows = WatchSettingsActivityTest.PhoneLock.class)
public class WatchSettingsActivityTest {

    /** The phone's screen lock, as the platform's lock settings service (absent here) would report it. */
    @Implements(LockPatternUtils.class)
    public static class PhoneLock {
        /**
         * Stored lock quality that every shadowed lock check reads: 0 means no secure lock and any
         * other value means secure. open sets it before the activity is built.
         */
        static int quality;
        /** Screen lock type "None": the lock screen itself is off. */
        public static boolean lockScreenOff;

        @Implementation
        protected boolean isSecure(int userId) {
            // Derived from quality, so isSecure and the stored quality always agree: quality 0
            // gives false, any nonzero value gives true.
            return quality != 0;
        }

        @Implementation
        protected int getKeyguardStoredPasswordQuality(int userId) {
            return quality;
        }

        @Implementation
        protected boolean isLockScreenDisabled(int userId) {
            return lockScreenOff;
        }

        /** No lock until a test sets one. */
        @Resetter
        public static void reset() {
            // Robolectric calls resetters of configured shadows between tests, so a quality or
            // lock-off flag set by one test does not leak into the next.
            quality = 0;
            lockScreenOff = false;
        }
    }

    @Before
    public void frameActivityIsOnTop() {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FrameActivity.class);
        task.baseActivity = task.topActivity;
        // The shadowed ActivityManager now returns only this one task, so any check of the top or
        // base activity sees FrameActivity.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A static field is assigned directly, so code that reads it finds a service. get()
        // returns the built instance without running its lifecycle callbacks.
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
    }

    /**
     * The motion flag, the settings file and the lock quality are all written before setup(),
     * because setup() runs create, start and resume, where the page reads them. For example,
     * open(xml, 0, 1) means no lock and motion on.
     */
    private FrameActivity open(String settings, int lockQuality, int motion) throws Exception {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "master_motion", motion);
        // Mode 0 is Context.MODE_PRIVATE; each call replaces the file, so every test sees only its
        // own XML.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings_result.xml", 0)) {
            out.write(settings.getBytes());
        }
        PhoneLock.quality = lockQuality;
        // Static, so it is set again before every launch rather than left as the previous test
        // left it.
        FrameActivity.mIsFirst = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MENU", "WatchSettingsActivity");
        return Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
    }

    @Test
    public void theSettingsPageShowsTheWatchsSettings() throws Exception {
        // smartrelay true with motion 1 leaves relay checked, wakeupbygesture false leaves wakeup
        // unchecked, and quality 0 leaves auto lock unchecked.
        FrameActivity activity = open("<settings><smartrelay>true</smartrelay><wakeupbygesture>false</wakeupbygesture></settings>", 0, 1);

        assertTrue(((Switch) activity.findViewById(R.id.WatchSettingSmartrelaySwitch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.WatchSettingWakeupSwitch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.WatchSettingAutoLockSwitch)).isChecked());
    }

    @Test
    public void smartRelayNeedsMotionAndASmartUnlockShowsAutoLockOn() throws Exception {
        // The stored relay value is true, but motion is 0 and the relay switch still shows off, so
        // the switch depends on both values. The nonzero lock quality shows auto lock on.
        FrameActivity activity = open("<settings><smartrelay>true</smartrelay><wakeupbygesture>true</wakeupbygesture></settings>", 589824, 0);

        assertFalse(((Switch) activity.findViewById(R.id.WatchSettingSmartrelaySwitch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.WatchSettingAutoLockSwitch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.WatchSettingWakeupSwitch)).isChecked());
    }

    @Test
    public void itsRowsOpenTheirPages() throws Exception {
        FrameActivity activity = open("<settings><smartrelay>true</smartrelay><wakeupbygesture>true</wakeupbygesture></settings>", 0, 1);
        // rows and pages are parallel arrays: clicking rows[i] must put an instance of pages[i] on
        // top of the fragment stack.
        int[] rows = {R.id.WatchSettingSmartLinear, R.id.WatchSettingWakeupLinear, R.id.WatchSettingsopenLayout};
        Class<?>[] pages = {WatchSettingsSmartRelay.class, WatchSettingsWakeupByGesture.class, WatchSettingsOpensourcelicences.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Fragment transactions are posted to the main looper; idling runs them before the
            // stack and the view are inspected.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], FrameActivity.mFragmentStack.peek().getClass());
            assertNotNull(FrameActivity.mFragmentStack.peek().getView());
            // Pops back to the settings page and idles, so the next row is clicked from the page
            // and not from the page just opened.
            activity.doFragmentFinish();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
