/*
 * Opens UpdateSettingFragment alone inside GuiTestActivity. It checks the description, the three
 * auto-update options with the default one checked, and that picking a row stores the new value
 * through UpdateUtil. It also checks that back finishes the host. The list is measured and laid
 * out by hand, because without that the RecyclerView would have no child rows to read.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class UpdateSettingFragmentTest {

    @Test
    public void showsTheOptionsWithTheSettingCheckedStoresThePickedOneAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, UpdateSettingFragment.class.getName());
        ActivityController<GuiTestActivity> controller =
                Robolectric.buildActivity(GuiTestActivity.class, intent).setup();
        GuiTestActivity activity = controller.get();
        // Setup leaves posted work behind, and it must run before the views are read.
        ShadowLooper.idleMainLooper();

        TextView description = activity.findViewById(R.id.auto_update_description_text_view);
        // The description only has to start with update_setting_description, so any text appended
        // after it is allowed.
        assertTrue(description.getText().toString().startsWith(activity.getString(R.string.update_setting_description)));
        RecyclerView list = activity.findViewById(R.id.option_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A fixed 1000 by 2000 box is large enough to bind all three option rows.
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getChildCount());
        // Unset, the setting is Wi-Fi only: the second row (Never, Wi-Fi only, Wi-Fi or data).
        RadioButton wifiOnly = list.getChildAt(1).findViewById(R.id.item_radio_button);
        assertEquals(activity.getString(R.string.using_wifi_only), wifiOnly.getText().toString());
        assertTrue(wifiOnly.isChecked());

        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // Tapping row 0, the Never option, writes NEVER as the stored setting. It also unchecks
        // the previously checked radio button.
        assertEquals(BackgroundUpdateConst.AutoUpdateOption.NEVER, UpdateUtil.getAutoUpdateSettingValue());
        assertFalse(wifiOnly.isChecked());

        // Not opened from a plugin, the only screen's back finishes the host.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
