/*
 * Creates one home-screen widget of FindMyWearableWidgetProvider with its disconnected layout and
 * checks that it shows the disconnected text.
 */
package com.samsung.android.gear2plugin.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml")
public class FindMyWearableWidgetProviderTest {
    @Test
    public void aNewWidgetShowsTheWatchDisconnected() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow inflates the given layout, runs the provider's onUpdate for the new id and
        // returns that id.
        int id = shadowOf(manager).createWidget(FindMyWearableWidgetProvider.class, R.layout.widget_findmywatch_disconnect_layout);

        // Returns the widget's view for the id, with the provider's updates applied.
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_disconnected),
                ((TextView) widget.findViewById(R.id.find_mywatch_connect_find)).getText().toString());
    }
}
