/*
 * Exercises the speech-to-text consent. SAVoiceRecorderPolicyActivity is opened, a button is
 * clicked, and the stored consent under POLICY, the result code and the RESULT_OK extra are
 * checked through SAVoiceRecorderSettings. SAVoiceRecorderPolicyInfoActivity is opened from a view
 * link and its title is checked. The two receiver classes are called directly with the wizard's
 * consent action and with another action.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The speech-to-text consent: the agreement screen, its information screen, and the two receivers
 * that take a consent given in the set-up wizard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAVoiceRecorderPolicyTest {
    /**
     * Settings key of the stored consent, read and written through SAVoiceRecorderSettings.
     */
    private static final String POLICY = "voicerecorder_stt_policy";

    @Test
    public void agreeingStoresConsentAndAnswersOk() {
        Intent request = new Intent("voicememo.intent.action.stt.policy.alert.request");
        // setup runs the activity through create, start and resume, so its views can be found and
        // clicked.
        SAVoiceRecorderPolicyActivity activity = Robolectric.buildActivity(SAVoiceRecorderPolicyActivity.class, request)
                .setup().get();
        // The agreement text must include the voicememo_link3 string.
        assertTrue(((TextView) activity.findViewById(R.id.content)).getText().toString()
                .contains(activity.getString(R.string.voicememo_link3)));

        activity.findViewById(R.id.button_agree).performClick();

        assertTrue(SAVoiceRecorderSettings.getBooleanSettings(POLICY));
        // Agreeing is expected to finish with RESULT_OK and also set the RESULT_OK extra to true.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("RESULT_OK", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningWithdrawsConsentAndTurnsSpeechToTextOff() {
        // Consent is stored as true first, so declining has to clear it.
        SAVoiceRecorderSettings.setSettings(POLICY, true);
        SAVoiceRecorderPolicyActivity activity = Robolectric.setupActivity(SAVoiceRecorderPolicyActivity.class);

        activity.findViewById(R.id.button_decline).performClick();

        assertFalse(SAVoiceRecorderSettings.getBooleanSettings(POLICY));
        // Declining is expected to set the network type option to "2" as well as clear consent.
        assertEquals("2", SAVoiceRecorderSettings.getStringSettings("voicerecorder_stt_network_type"));
        // The default here is true, so a false value proves the activity wrote the extra as false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("RESULT_OK", true));
    }

    @Test
    public void informationLinkOpensTheTermsPage() {
        // Opens the information activity through this view link, with no explicit extras.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sherif-activity://voicememo_nuanceinfo"));
        SAVoiceRecorderPolicyInfoActivity activity = Robolectric.buildActivity(SAVoiceRecorderPolicyInfoActivity.class, link)
                .setup().get();
        // The title must come from the voicememo_link1_title string.
        assertEquals(activity.getString(R.string.voicememo_link1_title), activity.getTitle().toString());
    }

    @Test
    public void consentFromTheWizardReachesBothReceivers() {
        Intent consent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        // Both receiver classes must store consent on the policy action. The setting is reset to
        // false between calls, so each class is checked on its own.
        new SAVoiceRecorderPolicyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), consent);
        assertTrue(SAVoiceRecorderSettings.getBooleanSettings(POLICY));

        SAVoiceRecorderSettings.setSettings(POLICY, false);
        new SAVoiceRecoderPolicyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), consent);
        assertTrue(SAVoiceRecorderSettings.getBooleanSettings(POLICY));

        SAVoiceRecorderSettings.setSettings(POLICY, false);
        // Any other action must leave the consent false.
        new SAVoiceRecoderPolicyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertFalse(SAVoiceRecorderSettings.getBooleanSettings(POLICY));
    }
}
