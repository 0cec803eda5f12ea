/*
 * Tests FrameActivity under Robolectric. The first test writes a one-item clock list into the
 * app's private files. It then opens the activity with a MENU extra that names the Clocks screen,
 * and checks that this screen is on top of the static fragment stack and that its list shows the
 * clock. The second test opens the activity with no extra and checks that a key press is not
 * consumed. Both set the static mIsFirst flag before building, because the flag and the stack are
 * static and outlive any one activity.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.clocks.Clocks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class FrameActivityTest {
    @Test
    public void showsTheScreenItsMenuNamesOnTopOfItsHistory() throws Exception {
        // The clocks screen reads clocklist.xml from the private files. Mode 0 is MODE_PRIVATE,
        // which replaces any earlier file, so the list holds exactly the one Classic item.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("clocklist.xml", 0)) {
            out.write(("<items><item><AppName>Classic</AppName><PackageName>com.example.clock</PackageName>"
                    + "<ClassName>Classic</ClassName><ImageFileName>classic.png</ImageFileName>"
                    + "<SettingFileName></SettingFileName><IsShown>true</IsShown><PreLoad>true</PreLoad></item></items>").getBytes());
        }
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        FrameActivity.mIsFirst = true; // a new history
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class,
                new Intent().putExtra("MENU", Clocks.class.getName())).setup().get();
        // Idling the main looper runs posted work, such as the fragment transaction, before the
        // asserts look at the stack and the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Clocks.class, FrameActivity.mFragmentStack.peek().getClass());
        ListView clocks = activity.findViewById(R.id.clocks_listview);
        // Building row 0 straight from the adapter, with no recycled view, checks the name the
        // list would show without waiting for a layout pass.
        assertEquals("Classic", ((TextView) clocks.getAdapter().getView(0, null, clocks)
                .findViewById(R.id.clocks_installed_item_name)).getText().toString());
    }

    @Test
    public void aKeyPressWhileItsHistoryIsEmptyGoesToTheDefaultHandling() {
        FrameActivity.mIsFirst = true; // a new history, with nothing in it yet
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();

        // dispatchKeyEvent returns false when nothing consumed the event, which is what happens
        // with no screen on the history to take it.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    }
}
