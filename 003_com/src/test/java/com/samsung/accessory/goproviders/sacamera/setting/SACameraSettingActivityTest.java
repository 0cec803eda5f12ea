/*
 * Sets the signature on, opens the settings screen, and checks the summaries and the Transfer now
 * row before acting. It then opens the transfer dialog, picks the third list item and waits for
 * the delayed handling. Finally it checks the stored value, the row, the broadcast and the service
 * start.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The camera settings screen shows the stored options; choosing one stores it, tells the transfer
 * service and the watch, and "Transfer now" is offered only while auto transfer is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SACameraSettingActivityTest {

    @Test
    public void choosingOffStoresItNotifiesAndOffersTransferNow() {
        Application app = RuntimeEnvironment.getApplication();
        SACameraSettings.setSettings(SACameraSettings.KEY_SIGNATURE_SETTING, true);
        SACameraSettingActivity activity = Robolectric.setupActivity(SACameraSettingActivity.class);
        assertEquals(activity.getString(R.string.sap_signature_on), ((TextView) activity.findViewById(R.id.WcSigSummary)).getText().toString());
        // With no transfer choice stored, the summary shows entry 0 of the transfer array, which
        // matches the default 0 that getSettings uses below.
        assertEquals(activity.getResources().getStringArray(R.array.transfer)[0],
                ((TextView) activity.findViewById(R.id.WcTransSummary)).getText().toString());
        // Not clickable at first, because the default choice 0 is not the off choice.
        assertFalse(activity.findViewById(R.id.TransferNowLinear).isClickable());

        activity.findViewById(R.id.TransferLinear).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_single_select);
        // Robolectric lays out no list rows by itself; populateItems builds them so that
        // performItemClick can reach position 2.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(2);
        // The choice is applied after a delay, so the main looper's clock is advanced 300 ms
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Position 2 is stored as value 2, and the same number goes out in the broadcast extra.
        assertEquals(2, SACameraSettings.getSettings(SACameraSettings.KEY_AUTO_TRANSFER, 0));
        assertTrue(activity.findViewById(R.id.TransferNowLinear).isClickable());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent notice = sent.get(sent.size() - 1);
        assertEquals("intent.action.sacamera.autotransfer", notice.getAction());
        assertEquals(2, notice.getIntExtra("value", -1));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SACameraTransferService.class.getName(), started.getComponent().getClassName());
    }
}
