/*
 * HMConnectActivity is started with no device address extra, and the test checks two things. The
 * connect screen's image view is inflated. The next activity started for a result targets
 * DeviceListActivity, which is how a watch is picked when no address is given.
 */
package com.samsung.android.app.watchmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class HMConnectActivityTest {

    @Test
    public void withoutAnAddressItShowsTheConnectScreenAndAsksThePickerForAWatch() {
        // The activity is built without an intent extra, which is the case where it has no
        // address.
        HMConnectActivity activity = Robolectric.buildActivity(HMConnectActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.BmanagerSetupwizardDeviceConnectImage));
        // getNextStartedActivityForResult returns what startActivityForResult recorded during
        // setup().
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());
    }
}
