/*
 * Checks that the fragment form of the help guide shows the same four-row guide inside a dialog,
 * and that its positive button finishes the hosting activity rather than only dismissing itself.
 * The fragment is shown through the activity's fragment manager, and pending transactions are run
 * so that the dialog exists before the test reads it.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class HelpGuideDialogFragmentTest {

    @Test
    public void helpGuideShowsTheGuideAndCloseEndsTheFlow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An AppCompat theme is required before the fragment builds its appcompat AlertDialog.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        HelpGuideDialogFragment fragment = new HelpGuideDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), fragment.getTAG());
        // show() only commits a transaction, so without running it here getDialog() would still
        // return null.
        activity.getSupportFragmentManager().executePendingTransactions();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.help_guide_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());

        // Close ends the whole flow: the host finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects run as posted messages, so isFinishing is only true after the looper
        // is drained.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
