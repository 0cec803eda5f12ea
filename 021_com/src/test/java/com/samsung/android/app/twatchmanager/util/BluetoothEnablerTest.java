/*
 * Robolectric tests of BluetoothEnabler's ways of turning Bluetooth on, each of which reports its
 * outcome as one Boolean to the callback collected in results. setUp sets GlobalData.appContext,
 * builds a plain Activity with an AppCompat theme and switches the shadow default adapter off, so
 * every path starts from disabled. The tests cover the system enable request, silent turn-on
 * driven by ACTION_STATE_CHANGED broadcasts, and a consent dialog selected by manufacturer and
 * country code.
 */
package com.samsung.android.app.twatchmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.global.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BluetoothEnablerTest {

    /**
     * Records every callback value in order. Comparing the whole list makes both a missing call
     * and an extra call fail.
     */
    private final List<Boolean> results = new ArrayList<>();
    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The androidx AlertDialog that the consent path shows needs an AppCompat theme on its
        // activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
    }

    @Test
    public void otherPhonesAskTheSystemAndReportTheAdapterState() {
        BluetoothEnabler.turnOnBT(activity, results::add);
        // The non-consent path starts the system's ACTION_REQUEST_ENABLE screen rather than
        // enabling the adapter itself.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        // The adapter is switched on before the result hook runs, so the reported true comes from
        // the adapter's state at that moment.
        shadowOf(adapter).setEnabled(true);
        BluetoothEnabler.onBTEnableActivityResult();
        assertEquals(List.of(true), results);
    }

    @Test
    public void silentTurnOnWaitsForTheAdapterToBeOn() {
        BluetoothEnabler.silentTurnOnBT(activity, results::add);
        // STATE_TURNING_ON is only an intermediate state; after idling, which delivers the
        // broadcast, no result may have been reported yet.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        // Only STATE_ON completes the silent turn-on, reporting true exactly once.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
    }

    @Test
    public void chineseModelsAskForConsentFirst() {
        ShadowBuild.setManufacturer("samsung");
        // Together with the manufacturer set above, this country code property selects the consent
        // dialog path.
        ShadowSystemProperties.override("ro.csc.country_code", "China");
        BluetoothEnabler.turnOnBT(activity, results::add);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message doubles as the assertion's failure text, so a failed run shows what the
        // dialog said.
        assertTrue(message, message.contains("Bluetooth"));
        // Declining the dialog reports false once the main looper runs the click's work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
    }
}
