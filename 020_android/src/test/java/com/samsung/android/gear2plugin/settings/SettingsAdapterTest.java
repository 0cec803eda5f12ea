/*
 * Checks that SettingsAdapter rebinds a recycled row: the row built for option 0 is reused for
 * option 2, and both its text and the position its click reports must match option 2.
 */
package com.samsung.android.gear2plugin.settings;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml")
public class SettingsAdapterTest {

    @Test
    public void aRecycledRowShowsAndReportsTheOptionItNowStandsFor() {
        SettingsAdapter adapter = new SettingsAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("Off", "5 seconds", "10 seconds")), 0);
        final int[] picked = {-1};
        // Android routes the handler's send methods through sendMessageAtTime, so this override
        // captures those sends, recording arg1 instead of queueing the message.
        adapter.setEnableHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                picked[0] = msg.arg1;
                return true;
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The view made for position 0 is passed back as convertView for position 2.
        View row = adapter.getView(2, adapter.getView(0, null, parent), parent);
        row.findViewById(R.id.notication_popup_item).performClick();

        assertEquals("10 seconds", ((TextView) row.findViewById(R.id.popup_array)).getText().toString());
        assertEquals(2, picked[0]);
    }
}
