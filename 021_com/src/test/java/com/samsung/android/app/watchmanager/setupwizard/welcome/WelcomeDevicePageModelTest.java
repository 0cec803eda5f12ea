/*
 * Checks, under Robolectric, that a fresh WelcomeDevicePageModel initialised from the application
 * lists one bundled page per device kind in a fixed order, and that the category lookup maps a
 * known key and null to enum values.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WelcomeDevicePageModelTest {

    @Test
    public void withoutDownloadedPagesAPhoneShowsTheBundledPageOfEachDeviceKind() {
        WelcomeDevicePageModel model = new WelcomeDevicePageModel();
        // initModel must run before getModelImageList; a fresh Robolectric application has no
        // downloaded pages, so only bundled ones appear.
        model.initModel(RuntimeEnvironment.getApplication());

        List<String> titles = new ArrayList<>();
        for (WelcomeDevicePageModel.DevicePageData page : model.getModelImageList()) {
            titles.add(page.getMTitle());
        }
        // List equality compares element by element, so a reordered page list fails as surely as a
        // missing one.
        assertEquals(List.of("Watches", "Earbuds", "Bands", "Rings"), titles);
        assertEquals(WelcomeDevicePageModel.WelcomeDeviceCategory.WELCOME_RING,
                WelcomeDevicePageModel.WelcomeDeviceCategory.Companion.fromString("welcome_ring"));
        // A null key yields NONE rather than throwing.
        assertEquals(WelcomeDevicePageModel.WelcomeDeviceCategory.NONE,
                WelcomeDevicePageModel.WelcomeDeviceCategory.Companion.fromString(null));
    }
}
