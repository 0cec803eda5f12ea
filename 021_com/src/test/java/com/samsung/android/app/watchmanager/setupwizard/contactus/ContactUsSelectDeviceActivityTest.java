/*
 * Writes a downloaded configuration with a comma-separated device_lists value into the app's
 * files, launches ContactUsSelectDeviceActivity from a view intent, and lays out its RecyclerView
 * so view holders exist. The list must put the name only the file has first. Two rows are picked
 * by clicking their item views, and the bottom button shows how many. Pressing it finishes with
 * RESULT_OK and a preloadBody extra that joins the picked names, each prefixed with '#', with a
 * space.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ContactUsSelectDeviceActivityTest {

    @Test
    public void listsTheDevicesWithTheServersNewOnesFirstAndReturnsThePickedOnes() throws Exception {
        // The downloaded configuration names one device the built-in list lacks and one it has.
        File configuration = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "scsp/configuration/galaxy_wearable_configuration.json");
        // Creates the nested directories; Files.write fails when the parent directory is missing.
        configuration.getParentFile().mkdirs();
        Files.write(configuration.toPath(),
                "{\"device_lists\":\"Galaxy Watch10,Galaxy Watch7\"}".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gw://contactus"));
        ContactUsSelectDeviceActivity activity =
                Robolectric.buildActivity(ContactUsSelectDeviceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out, so this comes before any row is read or clicked.
        layOut(list);

        assertEquals(33, list.getAdapter().getItemCount());
        assertEquals("Galaxy Watch10", nameAt(list, 0));
        assertEquals("Galaxy Watch Ultra2", nameAt(list, 1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first click can rebind rows, so the list is laid out again before position 1's
        // holder is looked up.
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Button next = ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout)).getButtonView(-1);
        // The label counts the picked rows: two clicks give "(2 devices)".
        assertEquals("Next (2 devices)", next.getText().toString());
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Names follow list order, position 0 first, not the order in which they were clicked.
        assertEquals("#Galaxy Watch10 #Galaxy Watch Ultra2",
                shadowOf(activity).getResultIntent().getStringExtra("preloadBody"));
    }

    private static void layOut(RecyclerView list) {
        // Fixed 1080 px width; the height is left unspecified so the list takes its content height
        // and is not cut to a fixed size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static String nameAt(RecyclerView list, int position) {
        // Throws if the position has no laid-out holder, so callers lay out the list first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.deviceName)).getText().toString();
    }
}
