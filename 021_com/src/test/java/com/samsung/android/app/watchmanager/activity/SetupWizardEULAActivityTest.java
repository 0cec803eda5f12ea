/*
 * SetupWizardEULAActivity gates its Next button on two checkboxes, and both must be checked before
 * the button is enabled. Clicking Next stores the agreement as the system setting
 * "wmanager_eula_agree" = 1. It also sends a broadcast with a policy action, which is found among
 * the intents the application shadow recorded.
 */
package com.samsung.android.app.watchmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SetupWizardEULAActivityTest {

    @Test
    public void nextIsOfferedOnlyOnceBothTermsAreAcceptedAndRecordsTheAgreement() throws Exception {
        SetupWizardEULAActivity activity = Robolectric.buildActivity(SetupWizardEULAActivity.class).setup().get();
        Button next = (Button) activity.findViewById(R.id.buttonright);
        // Next starts disabled when neither box is checked.
        assertFalse(next.isEnabled());

        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
        // One checked box is not enough.
        assertFalse(next.isEnabled());
        ((CheckBox) activity.findViewById(R.id.voiceMemoLayoutCheckBox)).setChecked(true);
        assertTrue(next.isEnabled());

        // HostManagerInterface's singleton is initialised with the application before Next is
        // clicked; the test keeps that order.
        HostManagerInterface.getInstance().init(activity.getApplication());
        next.performClick();
        // Settings.System is backed by Robolectric's content resolver, so the value written by the
        // click can be read straight back.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "wmanager_eula_agree"));
        // getBroadcastIntents lists every intent sent through the application, so any send during
        // the click is found by its action.
        assertTrue(Shadows.shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.accessory.goproviders.savoicerecorder.policyReceive".equals(i.getAction())));
    }
}
