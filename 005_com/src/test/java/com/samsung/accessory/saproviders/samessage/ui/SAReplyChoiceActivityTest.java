/*
 * Binds SAMessageProviderImpl, opens SAReplyChoiceActivity and picks the second item in its
 * dialog's single-select list. It then checks the value stored in reply_choice_value and that the
 * activity finishes.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;
import android.widget.ListView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAReplyChoiceActivityTest {

    @Test
    public void withoutKeyboardAndVoiceEmoticonsAreSecondAndStoredAsTheirOwnValue() {
        Application app = RuntimeEnvironment.getApplication();
        // The choice is sent to the watch through the message agent; the bind reaches the running one.
        SAMessageProviderImpl agent = Robolectric.buildService(SAMessageProviderImpl.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SAMessageProviderImpl.class), agent.onBind(null));
        SAReplyChoiceActivity activity = Robolectric.setupActivity(SAReplyChoiceActivity.class);
        // The list sits in the dialog the activity shows, not among the activity's own views.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_select);
        // populateItems makes the ListView build its rows, so performItemClick has an item at
        // position 1.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Exactly two entries, with the emoticons label at position 1.
        assertEquals(activity.getString(R.string.emoticons), list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        // Runs the work the click posted to the main looper before the setting is read.
        ShadowLooper.idleMainLooper();
        // The item at position 1 is stored as 3, not as its position.
        assertEquals(3, Settings.System.getInt(app.getContentResolver(), "reply_choice_value", -1));
        assertTrue(activity.isFinishing());
    }
}
