/*
 * Checks that the text-template screen lists its templates and that tapping one starts the edit
 * screen, under Robolectric with the app's manifest. The message agent service is created first
 * and its binder is registered for its component, so the screen's bind receives that binder and
 * the list has data by the time the activity is set up.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SATextTemplateListActivityTest {

    @Test
    public void showsTheTemplatesAndOpensOneForEditing() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen binds the message agent; the bind reaches the running one.
        SAMessageProviderImpl agent = Robolectric.buildService(SAMessageProviderImpl.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SAMessageProviderImpl.class), agent.onBind(null));
        // Set up only after the bind target is registered, because setupActivity runs the whole
        // create, start and resume sequence at once.
        SATextTemplateListActivity activity = Robolectric.setupActivity(SATextTemplateListActivity.class);
        ListView list = activity.findViewById(R.id.templates);
        // Robolectric does not lay out the list by itself; populateItems creates the child views,
        // so getChildAt(2) is not null.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("I'm on my way.", ((TextView) list.getChildAt(2).findViewById(R.id.List_Item)).getText().toString());

        // Clicks position 2, the item checked above; the shadow records the started intent instead
        // of launching the activity.
        shadowOf(list).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SATextTemplateEditActivity.class.getName(), started.getComponent().getClassName());
    }
}
