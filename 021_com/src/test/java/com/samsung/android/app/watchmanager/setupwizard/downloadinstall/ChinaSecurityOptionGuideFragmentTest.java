/*
 * Hosts ChinaSecurityOptionGuideFragment in GuiTestActivity, which builds the fragment named by
 * KEY_TARGET_CLASS_NAME, and passes the extras the fragment reads. The fragment fills its title,
 * its watch description and its third option with the plugin app name. It also turns part of the
 * settings sentence into a link. Clicking that span starts the system app-details screen for
 * pluginPackage, so that extra decides which app's settings open.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ChinaSecurityOptionGuideFragmentTest {

    @Test
    public void namesThePluginInItsTextsAndTheLinkOpensThePluginsAppDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, ChinaSecurityOptionGuideFragment.class.getName())
                .putExtra("pluginPackage", "com.samsung.android.watch.watch3plugin")
                .putExtra("deviceName", "Galaxy Watch3")
                .putExtra("pluginAppName", "Watch3 Manager");
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        // Idling the main looper runs any posted work, so the texts are set before they are read.
        ShadowLooper.idleMainLooper();

        // Each string resource takes the plugin app name as its format argument, so the expected
        // text is formatted the same way the fragment formats it.
        assertEquals(activity.getString(R.string.china_security_option_guide_title, "Watch3 Manager"),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // A watch rule: the watch description.
        assertEquals(activity.getString(R.string.china_security_option_guide_description_watch, "Watch3 Manager"),
                ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
        assertEquals(activity.getString(R.string.china_security_option_3, "Watch3 Manager"),
                ((TextView) activity.findViewById(R.id.china_security_guide_option_3)).getText().toString());

        TextView link = activity.findViewById(R.id.settings_link_text);
        assertEquals("Open App info to change these settings.", link.getText().toString());
        Spanned text = (Spanned) link.getText();
        // The sentence carries a ClickableSpan. The first span's range must cover exactly the
        // words App info inside the longer sentence.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("App info", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Clicking the span directly skips touch handling. The intent it starts is captured by the
        // activity's shadow instead of opening Settings.
        spans[0].onClick(link);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // Uri.fromParts builds a package: URI naming the plugin, which is the form
        // ACTION_APPLICATION_DETAILS_SETTINGS takes as its data.
        assertEquals(Uri.fromParts("package", "com.samsung.android.watch.watch3plugin", null), started.getData());
    }
}
