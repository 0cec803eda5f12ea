/*
 * Builds DebugActivity and checks its defaults: the QA store switch bar carries its label and is
 * off, and both the first radio item and the "none" radio item are selected. Clicking the bar then
 * has to store the QA_STORE test setting as true.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SeslSwitchBar;

import com.samsung.android.app.global.utils.TestModeUtils;
import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DebugActivityTest {

    @Test
    public void theScreenShowsItsOptionsAndTheQaStoreSwitchIsStored() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();

        SeslSwitchBar qaStore = activity.findViewById(R.id.qa_store_mode);
        assertEquals("QA store mode", ((TextView) qaStore.getChildAt(0)).getText().toString());
        assertFalse(qaStore.getSwitch().isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_button_item_1)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_button_item_none)).isChecked());

        qaStore.performClick();
        // The read passes false as its default, so if the click stored nothing the assertion fails
        // instead of passing by chance.
        assertTrue(TestModeUtils.getTestSettingsValue(TestModeUtils.Mode.QA_STORE, false));
    }
}
