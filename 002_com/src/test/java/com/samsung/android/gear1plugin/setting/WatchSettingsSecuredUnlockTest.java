/*
 * Checks the secured-unlock page: the "isSecuredUnlockChecked" extra sets the switch. After the
 * switch is flipped, back returns the new state under "return_isSecuredUnlockChecked".
 */
package com.samsung.android.gear1plugin.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class WatchSettingsSecuredUnlockTest {
    @Test
    public void showsTheSettingAndReturnsTheChangeOnBack() {
        WatchSettingsSecuredUnlock activity = Robolectric.buildActivity(WatchSettingsSecuredUnlock.class,
                new Intent().putExtra("isSecuredUnlockChecked", true)).setup().get();
        Switch secured = activity.findViewById(R.id.SettingSwitch);
        assertTrue(secured.isChecked());

        secured.setChecked(false);
        activity.onBackPressed();

        // The default is true, so a missing extra fails rather than passes; only the value is
        // checked here, not the result code.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("return_isSecuredUnlockChecked", true));
    }
}
