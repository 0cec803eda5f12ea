/*
 * Checks that WelcomeViewPageAdapter loops its pages, putting a copy of the last page before the
 * first and a copy of the first after the last. titleAt creates a fresh holder, binds it at one
 * position and reads its title view, so each position is checked on its own.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WelcomeViewPageAdapterTest {

    /**
     * A new holder per call keeps each bound title independent of earlier binds.
     */
    private static String titleAt(WelcomeViewPageAdapter adapter, int position) {
        WelcomeViewPageAdapter.ItemViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void welcomePagesLoopWithTheLastPageBeforeTheFirstAndTheFirstAfterTheLast() {
        WelcomeDeviceImageModel model = WelcomeDeviceImageModel.INSTANCE;
        model.initModel(RuntimeEnvironment.getApplication());
        // The band page has no bundled image, so a phone without downloads shows watch and earbuds.
        assertEquals(2, model.getMModelImageList().size());

        WelcomeViewPageAdapter adapter = new WelcomeViewPageAdapter(null, model.getMModelImageList());
        // Two pages plus one wrap copy at each end give 4: positions 1 and 2 are the real pages,
        // position 0 repeats the last one and position 3 repeats the first.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Earbuds", titleAt(adapter, 0));
        assertEquals("Watches", titleAt(adapter, 1));
        assertEquals("Earbuds", titleAt(adapter, 2));
        assertEquals("Watches", titleAt(adapter, 3));
    }
}
