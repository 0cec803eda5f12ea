/*
 * Robolectric tests of VRPolicyActivity. A static speech-to-text flag is forced through
 * reflection, the activity is built through its full setup lifecycle, and its views are clicked.
 * The tests then check the stored settings, the result intent and whether the activity is
 * finishing.
 */
package com.samsung.accessory.savmprovider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class VRPolicyActivityTest {

    private static void setSpeechToText(boolean valid) {
        // Each test sets this static itself rather than rely on a value left by another test.
        ReflectionHelpers.setStaticField(VRUtils.class, "IS_VALID_SPEECH_TO_TEXT", valid);
    }

    @Test
    public void agreementIsShownAndAgreeStoresThePolicy() {
        setSpeechToText(true);
        // setup() drives the activity through create, start, resume and becoming visible before
        // the views are read.
        ActivityController<VRPolicyActivity> controller = Robolectric.buildActivity(VRPolicyActivity.class).setup();
        VRPolicyActivity activity = controller.get();
        String text = ((TextView) activity.findViewById(R.id.content)).getText().toString();
        assertTrue(text, text.contains("privacy policy"));

        activity.findViewById(R.id.button_agree).performClick();

        assertTrue(VRSettings.getBooleanSettings("stt_policy"));
        // The result intent must carry RESULT_OK set to true, and false is the default when the
        // extra is absent.
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("RESULT_OK", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineTurnsSpeechToTextOff() {
        setSpeechToText(true);
        VRPolicyActivity activity = Robolectric.buildActivity(VRPolicyActivity.class).setup().get();

        activity.findViewById(R.id.button_decline).performClick();

        assertFalse(VRSettings.getBooleanSettings("stt_policy"));
        // "2" is the value Utils treats as STT_NET_TYPE_OFF, so declining must switch speech to
        // text off.
        assertTrue("2".equals(VRSettings.getStringSettings("stt_network_type")));
    }

    @Test
    public void withoutSpeechToTextTheScreenClosesAtOnce() {
        setSpeechToText(false);
        VRPolicyActivity activity = Robolectric.buildActivity(VRPolicyActivity.class).setup().get();
        // Only finishing is asserted, with no content check.
        assertTrue(activity.isFinishing());
    }
}
