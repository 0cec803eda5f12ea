/*
 * Checks that DebugActivity's screen picker starts GuiTestActivity in a new, separate task for the
 * chosen screen, and that the placeholder first entry opens nothing. Replaying the started intent
 * into GuiTestActivity must show WelcomeFragment. The contact-us button must start
 * ContactUsSelectDeviceActivity. Each started intent is read in order from the shadow's queue, so
 * every check takes the next one.
 */
package com.samsung.android.app.watchmanager.setupwizard.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsSelectDeviceActivity;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DebugActivityTest {

    @Test
    public void theScreenPickerOpensTheChosenScreenInTheTestHostAndContactUsOpens() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The looper is drained after setup, so any selection posted during creation has already
        // been delivered before the check that nothing was started.
        ShadowLooper.idleMainLooper();
        Spinner picker = debug.findViewById(R.id.gui_test_spinner);
        // The placeholder first entry opens nothing.
        assertEquals("Choose a screen", picker.getSelectedItem());
        assertNull(shadowOf(debug).getNextStartedActivity());

        // The spinner delivers the selection change through the looper, so the intent is only
        // queued after the idle that follows.
        picker.setSelection(1);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(debug).getNextStartedActivity();
        assertEquals(GuiTestActivity.class.getName(), started.getComponent().getClassName());
        // Comparing with assertEquals requires exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());

        // The test host shows the picked screen.
        GuiTestActivity host = Robolectric.buildActivity(GuiTestActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WelcomeFragment);

        // Contact us opens its device choice.
        debug.findViewById(R.id.contact_us_launch_button).performClick();
        assertEquals(ContactUsSelectDeviceActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }
}
