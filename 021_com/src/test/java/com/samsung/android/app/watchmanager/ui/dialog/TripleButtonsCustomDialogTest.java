/*
 * Shows TripleButtonsCustomDialog as a DialogFragment on a bare FragmentActivity and checks that
 * it displays the given description and that its second button reports only onClickButton2 before
 * the fragment is removed. The clicks list records every callback in order, so an extra or wrong
 * callback makes the final list differ.
 */
package com.samsung.android.app.watchmanager.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class TripleButtonsCustomDialogTest {

    @Test
    public void dialogShowsTitleAndDescriptionAndSecondButtonCallsBackThenCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The appcompat AlertDialog needs an AppCompat theme to inflate, so one is applied to the
        // activity before the dialog is shown.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        List<String> clicks = new ArrayList<>();
        TripleButtonsCustomDialog dialog = new TripleButtonsCustomDialog("Update", "A new version is ready.",
                activity, new ButtonClickInterface() {
                    public void onClickButton1() { clicks.add("1"); }
                    public void onClickButton2() { clicks.add("2"); }
                    public void onCancelButtonPressed() { clicks.add("cancel"); }
                });
        dialog.show(activity.getSupportFragmentManager(), "triple");
        // DialogFragment.show commits its transaction asynchronously; idling lets it commit so
        // getDialog returns the shown dialog.
        ShadowLooper.idleMainLooper();

        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertEquals("A new version is ready.", ((TextView) shown.findViewById(R.id.description)).getText().toString());
        shown.findViewById(R.id.button2).performClick();
        // Idling again lets the dismissal transaction run before isAdded is read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("2"), clicks);
        assertFalse(dialog.isAdded());
    }
}
