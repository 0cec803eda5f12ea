/*
 * Robolectric test that the setup wizard's license screen keeps its right-hand button hidden until
 * two agreement boxes are both ticked. Before the activity is built, it sets up what the activity
 * needs on creation: Bluetooth permission, the accessory framework read from the main manifest,
 * and the plugin's agent and connection service bound through GMMainFragmentActivityTest.
 */
package com.samsung.android.gear1plugin.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.gear1plugin.GMMainFragmentActivityTest;
import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class SetupWizardEULAActivityTest {
    @Test
    public void nextAppearsOnlyOnceBothAgreementsAreAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        GMMainFragmentActivityTest.bindAgentAndConnectionService(app);

        SetupWizardEULAActivity activity = Robolectric.buildActivity(SetupWizardEULAActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so the button's
        // visibility is read from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View next = activity.findViewById(R.id.buttonright);
        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
        // With only one box ticked, the button must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, next.getVisibility());

        ((CheckBox) activity.findViewById(R.id.checkBox4)).setChecked(true);
        // Ticking checkBox4 completes the pair, and the same view now has to be VISIBLE.
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
