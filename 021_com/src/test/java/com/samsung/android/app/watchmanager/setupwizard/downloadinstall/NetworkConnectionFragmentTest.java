/*
 * Opens NetworkConnectionFragment with a device category and a data bundle, which are the
 * arguments HMConnectFragment hands over when it leaves for this screen. It checks that the
 * phone's description text is shown. It then checks that pressing the positive bottom button
 * replaces this fragment with HMConnectFragment. The new fragment's arguments are the saved data
 * bundle itself, so the connect step resumes with the same device address.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class NetworkConnectionFragmentTest {

    @Test
    public void showsThePhoneTextAndTryAgainReopensTheConnectScreenWithItsData() {
        Bundle data = new Bundle();
        data.putString("device_address", "02:00:00:00:19:78");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, NetworkConnectionFragment.class.getName())
                .putExtra("deviceCategory", "watch")
                .putExtra("data", data);
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // No category-specific text exists, so the phone's generic text is shown.
        assertEquals(activity.getString(R.string.network_connection_fragment_description_phone_watch),
                ((TextView) activity.findViewById(R.id.main_description_textview)).getText().toString());

        ((BottomButtonLayout) activity.findViewById(R.id.bottom_button_layout))
                .getButtonView(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Index 0 is read as the screen shown after the replace. Its arguments must carry
        // device_address at top level, not nested under data.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof HMConnectFragment);
        assertEquals("02:00:00:00:19:78", shown.getArguments().getString("device_address"));
    }
}
