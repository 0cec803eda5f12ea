/*
 * Shows VRSettingAutoTransferFragment in a bare activity and checks that its list renders the
 * choices with the stored one checked and that a click saves the new choice. With auto_transfer
 * set to true beforehand, item 1 is the checked row. A click on row 0 stores its position under
 * auto_transfer_value.
 */
package com.samsung.accessory.savmprovider.fregment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.savmprovider.util.VRSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class VRSettingAutoTransferFragmentTest {

    @Test
    public void listShowsTheChoicesAndAClickStoresIt() {
        VRSettings.setSettings("auto_transfer", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRSettingAutoTransferFragment fragment = new VRSettingAutoTransferFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Measure and layout give the list real child rows; before them getChildAt has nothing to
        // return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("On always", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(list.isItemChecked(1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The default 1 differs from the expected 0, so the assertion only passes if the click
        // really stored the value.
        assertEquals(0, VRSettings.getSettings("auto_transfer_value", 1));
    }
}
