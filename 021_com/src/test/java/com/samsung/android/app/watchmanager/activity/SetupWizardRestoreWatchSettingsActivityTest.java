/*
 * SetupWizardRestoreWatchSettingsActivity is started with a device address under
 * HMConnectActivity.EXTRA_DEVICE_ADDRESS and must show a non-empty restore description. When the
 * reset-complete broadcast arrives, it must start SetupWizardEULAActivity with the same address
 * extra and then finish itself. The address therefore travels from the incoming intent, through
 * the broadcast handling, into the next screen's intent.
 */
package com.samsung.android.app.watchmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SetupWizardRestoreWatchSettingsActivityTest {

    @Test
    public void onceTheWatchIsResetItHandsOnToTheTermsWithTheWatchsAddress() {
        // The address uses the same extra key that HMConnectActivity defines, so both screens
        // agree on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupWizardRestoreWatchSettingsActivity.class)
                .putExtra(HMConnectActivity.EXTRA_DEVICE_ADDRESS, "00:00:00:00:00:01");
        SetupWizardRestoreWatchSettingsActivity activity = Robolectric.buildActivity(SetupWizardRestoreWatchSettingsActivity.class, intent).setup().get();
        // A non-empty text shows the description was filled in during setup().
        assertTrue(((TextView) activity.findViewById(R.id.restore_desc)).getText().length() > 0);

        // The host manager reports the reset of the watch.
        activity.sendBroadcast(new Intent("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE"));
        // The receiver runs on the main looper, so it must be idled before the started activity
        // can be inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardEULAActivity.class.getName(), next.getComponent().getClassName());
        // The address from the starting intent is carried unchanged into the terms screen's
        // intent.
        assertEquals("00:00:00:00:00:01", next.getStringExtra(HMConnectActivity.EXTRA_DEVICE_ADDRESS));
        // After handing on, the restore screen ends itself.
        assertTrue(activity.isFinishing());
    }
}
