/*
 * Follows the privacy notice from the welcome page on a Chinese-region phone: its link opens
 * SetupWizardPrivacyDetailFragment, which shows a title and text taken from the notice, a policy
 * link inside the text opens a dialog, and Back returns to WelcomeFragment. The manufacturer and
 * country overrides must be set before the activity is built. clickLink drives each step by
 * invoking the first ClickableSpan directly and idling the main looper, so transactions and
 * dialogs are in place before the next assertion.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome.pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SetupWizardPrivacyDetailFragmentTest {

    /**
     * Throws ClassCastException if the text is not Spanned, and ArrayIndexOutOfBoundsException if
     * it holds no ClickableSpan; only the first span is ever clicked.
     */
    private static void clickLink(TextView link) {
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theWelcomePrivacyLinkShowsTheNoticeAndItsPolicyLink() {
        // The welcome page shows the privacy notice link on a phone of China.
        ShadowBuild.setManufacturer("samsung");
        ShadowSystemProperties.override("ro.csc.country_code", "China");
        // The target-class extra names WelcomeFragment, which is the fragment the final Back check
        // expects to find in the container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, WelcomeFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        // Idling lets posted main-thread work finish before the link view is looked up and
        // clicked.
        ShadowLooper.idleMainLooper();
        clickLink(activity.findViewById(R.id.privacy_notice_chn_text));

        // The notice of the English locale: its first line the title, the rest the text, the marks
        // around the link taken out.
        TextView title = activity.findViewById(R.id.content_title);
        TextView desc = activity.findViewById(R.id.content_desc);
        assertEquals("Privacy Notice", title.getText().toString());
        String text = desc.getText().toString();
        // Only the ending is fixed, so the wording before the link sentence can change without
        // breaking the test.
        assertTrue(text.endsWith("See the Privacy Policy for how your data is handled."));
        Spanned spanned = (Spanned) desc.getText();
        ClickableSpan link = spanned.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Span start and end are offsets into the displayed text, so this substring equals the
        // link words only if nothing extra was left around them.
        assertEquals("Privacy Policy", text.substring(spanned.getSpanStart(link), spanned.getSpanEnd(link)));

        // The link opens the policy in a dialog; OK closes it.
        clickLink(desc);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message ends with a newline, so the dialog keeps the policy text's trailing
        // line break.
        assertEquals("Privacy Policy\nThis placeholder stands for the full privacy policy.\n",
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // The button is taken from the AlertDialog itself; the idle lets the dismissal run before
        // isShowing is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Back goes back to the welcome page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // The container holding WelcomeFragment again shows that Back undid the detail screen
        // instead of closing the activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);
    }
}
