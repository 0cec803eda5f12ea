/*
 * Builds the welcome device page adapter from a model filled by the test host. It checks that the
 * pages loop, with one extra copy at each end, that each page binds its kind's title, and that the
 * learn-more button opens that kind's page with ACTION_VIEW. A single holder is bound twice, so
 * the click acts on whichever page was bound last.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WelcomeDevicePageAdapterTest {

    @Test
    public void devicePagesLoopShowTheirTitlesAndLearnMoreOpensThePage() {
        BasePluginStartActivityTest.Host host =
                Robolectric.buildActivity(BasePluginStartActivityTest.Host.class).setup().get();
        WelcomeDevicePageModel model = new WelcomeDevicePageModel();
        model.initModel(host);
        // The adapter gets the image list that initModel built for the host.
        WelcomeDevicePageAdapter adapter = new WelcomeDevicePageAdapter(host, model.getModelImageList());
        // Four device kinds, with the last before the first and the first after the last.
        assertEquals(6, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(host);
        WelcomeDevicePageAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Position 1 is the first real page, Watches. Position 0 is the copy of the last kind,
        // Rings, placed before it.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Watches", ((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString());
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Rings", ((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString());

        Button learnMore = holder.itemView.findViewById(R.id.learn_more);
        // The holder was last bound at position 0, so the click opens the Rings page as an
        // ACTION_VIEW intent.
        learnMore.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/ring", opened.getDataString());
    }
}
