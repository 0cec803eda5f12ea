/*
 * Tests BasePluginStartActivity through a minimal subclass, Host, and a fragment, Screen, that
 * answers the back key. open runs setup, asks the host's fragmentUpdater to replace the container
 * with Screen and drains the main looper. One test checks the injected collaborators and that
 * MODEL_NAME reached launchIntentRepository. It also checks that back goes to the screen first and
 * only finishes the host when the screen declines. The other test checks setLaunchMode's overwrite
 * rule and that destroying the host clears the launch data.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption;
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BasePluginStartActivityTest {

    /** The wizard's screens run in a subclass of the host (as LaunchActivityFromPlugin). */
    public static class Host extends BasePluginStartActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in effect when the base class and
            // the content view are built.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView();
        }
    }

    public static class Screen extends Fragment implements OnBackKeyListener {
        /**
         * Static, so the test sets and reads them without reaching the fragment instance. They
         * outlive a test, so backs is reset before counting.
         */
        static boolean consume;
        static int backs;

        @Override
        public boolean onBackPressed() {
            backs++;
            // true means the screen handled back and the host must do nothing more.
            return consume;
        }
    }

    private Host open(ActivityController<Host> controller) {
        Host host = controller.setup().get();
        // The replace is posted, not run at once; open idles the looper right after so the
        // container holds Screen on return.
        host.fragmentUpdater.updateFragment(Screen.class, FragmentOption.PRESET_REPLACE);
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void hostIsInjectedShowsScreenAndHandsItBack() {
        Intent intent = new Intent().putExtra("MODEL_NAME", "SM-R999");
        Host host = open(Robolectric.buildActivity(Host.class, intent));
        assertNotNull(host.pluginUsageTracker);
        assertNotNull(host.purposeDeterminer);
        // The launch intent is read into the shared repository.
        assertEquals("SM-R999", host.launchIntentRepository.getModelName());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Screen);

        // The screen takes the back key: the wizard stays.
        Screen.consume = true;
        Screen.backs = 0;
        // First press: backs goes 0 to 1, consume is true, so the host stays. The second press
        // below takes backs to 2 and, with consume false, finishes the host.
        host.onBackPressed();
        assertEquals(1, Screen.backs);
        assertFalse(host.isFinishing());
        // The screen lets it go: the host's default back closes it.
        Screen.consume = false;
        host.onBackPressed();
        assertEquals(2, Screen.backs);
        assertTrue(host.isFinishing());
    }

    @Test
    public void launchModeOnceFinalIsKeptAndClosingClearsTheLaunchData() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class,
                new Intent().putExtra("MODEL_NAME", "SM-R999"));
        Host host = controller.setup().get();
        // 1003 is stored and then replaced by 1009, but the later 1001 does not replace 1009, so
        // the mode stays 1009.
        host.setLaunchMode(1003);
        assertEquals(1003, host.getLaunchMode());
        host.setLaunchMode(1009);
        host.setLaunchMode(1001);
        assertEquals(1009, host.getLaunchMode());

        // Destroy runs the host's teardown, after which the repository's model name reads as an
        // empty string and not the launch value.
        controller.pause().stop().destroy();
        assertEquals("", host.launchIntentRepository.getModelName());
    }
}
