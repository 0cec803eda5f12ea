/*
 * Checks with Robolectric that the how-to-use help screen starts, shows the second description
 * text and uses the say-what-you-want string as its action bar title.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceHelpHowToUseScreenTest {

    @Test
    public void showsTheThreeWaysToSpeak() {
        // setupActivity runs create, start and resume, so the layout and the action bar exist
        // before the lookups below.
        SASVoiceHelpHowToUseScreen screen = Robolectric.setupActivity(SASVoiceHelpHowToUseScreen.class);
        assertEquals(screen.getString(R.string.iux_what_you_want_02),
                ((TextView) screen.findViewById(R.id.description_what_you_want_2)).getText().toString());
        assertEquals(screen.getString(R.string.say_what_you_want), screen.getActionBar().getTitle().toString());
    }
}
