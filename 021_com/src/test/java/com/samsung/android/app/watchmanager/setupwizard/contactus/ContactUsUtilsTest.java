/*
 * Checks which support page ContactUsUtils opens. The server URL is overridden through a system
 * property, startContactUsProcess is called from a bare activity, and the test reads the
 * ACTION_VIEW intent that Robolectric records. On a phone from another manufacturer the faq path
 * is opened. Once the manufacturer is changed, the contactus path is opened instead. The property
 * is cleared after each test so later tests see the default server.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ContactUsUtilsTest {

    @After
    public void tearDown() {
        System.clearProperty(ContactUs.SERVER_URL_PROPERTY);
    }

    @Test
    public void otherPhonesOpenTheFaqPageMakersPhonesWithoutTheSupportAppTheContactPage() {
        // The test only inspects the URL inside the started intent, so the local address is never
        // contacted.
        System.setProperty(ContactUs.SERVER_URL_PROPERTY, "http://127.0.0.1:9");
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ContactUsUtils.startContactUsProcess(activity);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:9/faq?app=" + app.getPackageName(), opened.getDataString());

        // Only the manufacturer changes between the two calls, so the switch from faq to contactus
        // comes from that value alone. Both URLs keep the app's package name as the app query
        // parameter.
        ShadowBuild.setManufacturer("samsung");
        ContactUsUtils.startContactUsProcess(activity);
        assertEquals("http://127.0.0.1:9/contactus?app=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
