/*
 * Robolectric test of the find-my-watch home-screen widget in its disconnected layout: with no
 * watch known yet, a tap on the widget must start the setup wizard's welcome activity.
 */
package com.samsung.android.gear1plugin.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BmanagerFindmywatchWidgetProviderTest {
    @Test
    public void beforeAnyWatchIsKnownTheWidgetOpensTheSetUpWizard() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget makes a new widget id for the provider with the given layout, which
        // produces the view the test taps.
        int id = shadowOf(manager).createWidget(BmanagerFindmywatchWidgetProvider.class, R.layout.widget_findmywatch_disconnect_layout);

        View widget = shadowOf(manager).getViewFor(id);
        // The click goes to the layout's root view, not to a child control.
        widget.findViewById(R.id.find_mywatch_disconnect_layout).performClick();

        // The started activity is read from the application's shadow, because the widget starts it
        // from the application context rather than from an activity.
        assertEquals(SetupWizardWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
