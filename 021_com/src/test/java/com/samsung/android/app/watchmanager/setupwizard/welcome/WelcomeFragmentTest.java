/*
 * Drives WelcomeFragment inside GuiTestActivity and checks the looping device pager and its dots,
 * where the main button leads, the consent flow on Chinese-region phones, the reset prompt after a
 * phone switch, and the two detail links. Every test goes through open(), which names the fragment
 * class in the intent and idles the main looper so posted work has run before any assertion. The
 * helpers swipe, startFrom and clickLink each act and then idle again. ShadowBuild and
 * ShadowSystemProperties overrides are set before open(), so they are already in place when the
 * fragment is created.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;
import com.samsung.android.app.watchmanager.setupwizard.welcome.pn.SetupWizardPrivacyDetailFragment;
import com.samsung.android.app.watchmanager.ui.indicator.DotsIndicator;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WelcomeFragmentTest {

    private GuiTestActivity open() {
        return open(new Intent());
    }

    /**
     * The class and target-fragment extra are added to whatever intent the caller passes, so
     * callers can carry their own extras, as the phone-switch test does; setup() runs the activity
     * through create, start and resume before the idle.
     */
    private GuiTestActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, WelcomeFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the index of the first selected dot, or -1 when none is selected; with four dots a
     * valid result is 0 to 3.
     */
    private static int selectedDot(DotsIndicator dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) return i;
        }
        return -1;
    }

    @Test
    public void opensOnTheFirstDevicePageAndPagesOnByItself() {
        GuiTestActivity activity = open();
        ViewPager2 pager = activity.findViewById(R.id.welcome_view_pager);
        DotsIndicator dots = activity.findViewById(R.id.dots_indicator);
        // Four device kinds, looped: one dot each, the first page and its dot showing.
        assertEquals(6, pager.getAdapter().getItemCount());
        // Position 1 is the first real page, which is why dot 0 is the selected one.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(4, dots.getChildCount());
        assertEquals(0, selectedDot(dots));
        assertEquals("Start", ((Button) activity.findViewById(R.id.positive_button)).getText().toString());

        // After four seconds the pager moves on by itself, and the dots follow it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Only a change of position is asserted, not how far it moved; the next check ties the dot
        // to position minus one, so position 2 must show dot 1.
        assertNotEquals(1, pager.getCurrentItem());
        assertEquals(pager.getCurrentItem() - 1, selectedDot(dots));
    }

    /**
     * The drag distance is pages times the pager width, negated so a positive count advances and a
     * negative one goes back; a pager of width zero would not move. The one-second idle lets the
     * settle and any wrap jump finish before the caller asserts.
     */
    private static void swipe(ViewPager2 pager, int pages) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pages * pager.getWidth());
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void swipingOntoAWrapPageJumpsToTheDevicePageItRepeats() {
        GuiTestActivity activity = open();
        ViewPager2 pager = activity.findViewById(R.id.welcome_view_pager);
        DotsIndicator dots = activity.findViewById(R.id.dots_indicator);

        // Back from the first device comes the copy of the last: it jumps to the last.
        swipe(pager, -1);
        // Going back from position 1 lands on wrap position 0, which must jump to position 4, the
        // last real page, shown as dot 3.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(3, selectedDot(dots));
        // On from the last device comes the copy of the first: it jumps back to the first.
        swipe(pager, 1);
        // Going on from position 4 lands on wrap position 5, which must jump to position 1 and dot
        // 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, selectedDot(dots));
    }

    /**
     * Clicks the main button, idles so the fragment transaction commits, and returns whatever
     * fragment now fills the container.
     */
    private static Fragment startFrom(GuiTestActivity activity) {
        activity.findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startLooksForDevicesOnOtherPhonesAndPairsAWatchOnTheMakersPhones() {
        // Permissions are granted before the first open(); with the default Robolectric
        // manufacturer, Start must lead to DeviceListFragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        assertTrue(startFrom(open()) instanceof DeviceListFragment);

        // The ShadowBuild change holds for the rest of this test, so only the second open() sees
        // it; that path must also pass a show_scanning_layout argument of true.
        ShadowBuild.setManufacturer("samsung");
        Fragment next = startFrom(open());
        assertTrue(next instanceof WearOSWatchPairingFragment);
        assertTrue(next.requireArguments().getBoolean("show_scanning_layout"));
    }

    @Test
    public void onChinesePhonesTheTextsAreReadToTheEndBeforeAgreeAndTheOtherButtonClosesTheApp() {
        ShadowBuild.setManufacturer("samsung");
        // Manufacturer and country are both overridden before open(); together they make the
        // Chinese privacy notice text visible.
        ShadowSystemProperties.override("ro.csc.country_code", "China");
        GuiTestActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy_notice_chn_text).getVisibility());
        // The texts run past the screen: the main button first scrolls to their end, then reads Agree.
        Button main = activity.findViewById(R.id.positive_button);
        // More is the label while the texts have not yet been scrolled to their end.
        assertEquals("More", main.getText().toString());
        main.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The frame that draws the scrolled texts tells the scroll listeners (no drawing here).
        ReflectionHelpers.callInstanceMethod(main.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals("Agree", main.getText().toString());
        // Still WelcomeFragment: the clicks that scrolled and then relabelled the button must not
        // have navigated anywhere.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);

        // isFinishing is true once finish() is called, even though the activity is not yet
        // destroyed here.
        activity.findViewById(R.id.negative_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWatchBroughtOverByPhoneSwitchIsToBeResetFirst() {
        // The extra is put on the caller's intent and survives open(); getLatestDialog returns the
        // most recent dialog shown in this test.
        GuiTestActivity activity = open(new Intent().putExtra("fromSmartSwitchType", 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is compared with the string resource, not a literal, so the check holds in
        // whatever locale the test runs.
        assertEquals(activity.getString(R.string.reset_your_watch_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Clicks the first ClickableSpan in the view's text as a tap on the link would, then idles so
     * the resulting transaction commits; it throws if the text is not Spanned or holds no span.
     */
    private static void clickLink(GuiTestActivity activity, int textId) {
        TextView link = activity.findViewById(textId);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLinksOpenThePermissionAndPrivacyNoticeDetails() {
        ShadowBuild.setManufacturer("samsung");
        ShadowSystemProperties.override("ro.csc.country_code", "China");
        GuiTestActivity activity = open();
        clickLink(activity, R.id.permission_link_textview);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PermissionDetailFragment);
        clickLink(activity, R.id.privacy_notice_chn_text);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SetupWizardPrivacyDetailFragment);
    }
}
