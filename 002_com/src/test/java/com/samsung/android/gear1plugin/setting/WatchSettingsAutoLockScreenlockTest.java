/*
 * Checks the screen-lock choice page: its title, its first option reading the pattern label, and
 * that clicking that option finishes the activity.
 */
package com.samsung.android.gear1plugin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class WatchSettingsAutoLockScreenlockTest {
    @Test
    public void offersThePatternAndChoosingItCloses() {
        WatchSettingsAutoLockScreenlock activity = Robolectric.buildActivity(WatchSettingsAutoLockScreenlock.class).setup().get();
        // The title is compared with a literal, so it depends on the default English resources.
        assertEquals("Select screen lock", activity.getActionBar().getTitle().toString());
        // Takes the first child of the first child of the content frame, so the pattern entry must
        // stay the top row under the layout's root for this lookup to hold.
        TextView pattern = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.screenlock_pattern), pattern.getText().toString());

        pattern.performClick();

        assertTrue(activity.isFinishing());
    }
}
