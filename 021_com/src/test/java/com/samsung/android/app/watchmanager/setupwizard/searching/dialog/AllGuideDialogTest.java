/*
 * Checks under Robolectric that the help guide dialog shows its title, one list row per device
 * kind and a hidden neutral button, and that it closes on its positive button. The guide object is
 * only asked to show itself, so the test reads the shown dialog back through ShadowDialog.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class AllGuideDialogTest {

    @Test
    public void helpGuideListsEachDeviceKindAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The appcompat AlertDialog refuses to build under a theme that is not AppCompat, so the
        // theme is set before the guide is created.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AllGuideDialog guide = new AllGuideDialog(activity);
        guide.showDialog();

        // getLatestDialog returns the most recent dialog shown in this test, which here can only
        // be the guide.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Can't find your device?",
                ((TextView) shown.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        RecyclerView list = shown.findViewById(R.id.help_guide_recycler_view);
        // Watch, band, ring and earbuds on a phone.
        assertEquals(4, list.getAdapter().getItemCount());
        // Contact us only on the maker's phones.
        assertEquals(View.GONE, shown.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismiss is delivered through the main looper, so the looper is drained
        // before checking that the dialog is gone.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
    }
}
