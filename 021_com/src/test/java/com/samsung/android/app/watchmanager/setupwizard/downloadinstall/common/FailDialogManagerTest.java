/*
 * Checks how FailDialogManager maps each FailType to dialog buttons and message texts. Each show
 * builds a new manager and initialises it with the host activity, the type, a recording
 * IFailButtonCallback, the current device and a ConnectionTargetInfo. It then shows the dialog,
 * and the shadow hands back the newest one. Button presses are traced through the calls list,
 * whose order must match the order of the presses.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.common;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ConnectionTargetInfo;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class FailDialogManagerTest {

    /**
     * Each test runs on a new instance, so the list starts empty for every test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each chosen action as a short word, so one list can assert a whole sequence of
     * presses across several dialogs.
     */
    private final IFailButtonCallback callback = new IFailButtonCallback() {
        @Override public void onStartDownload() { calls.add("download"); }
        @Override public void onStartContactUs() { calls.add("contactUs"); }
        @Override public void onExitActivity() { calls.add("exit"); }
    };

    /** Shows the dialog for the type on the test host (current device: its "Galaxy Watch3"). */
    private AlertDialog show(GuiTestActivity activity, FailType type) {
        // init must run before showDialog. The looper is drained before reading the latest dialog
        // so that the dialog has been shown.
        FailDialogManager manager = new FailDialogManager();
        manager.init(activity, type, callback, DeviceManager.getCurrentDevice(), new ConnectionTargetInfo(true));
        manager.showDialog();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Drains the looper after the press so the callback has run before the next dialog is shown.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachTypesButtonsRetryTheDownloadOpenContactUsOrLeave() {
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class).setup().get();

        // Network: OK downloads again, the other button (relabelled) leaves.
        AlertDialog network = show(activity, FailType.DOWNLOAD_FAIL_BY_NETWORK);
        // On the network type the negative button carries the OK label, while the positive one
        // still triggers the download.
        assertEquals(activity.getString(R.string.uhm_update_cancel_popup_button_ok),
                network.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(network, DialogInterface.BUTTON_POSITIVE);
        click(show(activity, FailType.DOWNLOAD_FAIL_BY_NETWORK), DialogInterface.BUTTON_NEGATIVE);
        // An invalid device name or store answer: OK opens contact us, Cancel leaves.
        click(show(activity, FailType.RULE_SYNC_INVALID_DEVICE_NAME), DialogInterface.BUTTON_POSITIVE);
        click(show(activity, FailType.DOWNLOAD_URL_RESULT_INVALID), DialogInterface.BUTTON_NEGATIVE);
        // No room: OK leaves.
        click(show(activity, FailType.INSTALL_FAIL_BY_STORAGE), DialogInterface.BUTTON_POSITIVE);
        // Traced in order: network positive gives download, network negative gives exit, invalid
        // name positive gives contactUs, invalid URL negative gives exit, and storage positive
        // gives exit.
        assertEquals(List.of("download", "exit", "contactUs", "exit", "exit"), calls);
    }

    @Test
    public void unsupportedOsAndStorageTextsNameTheDeviceAndTheApp() {
        // With a rule the test host's device keeps its category.
        RuleRepository.INSTANCE.register("Galaxy Watch3", new WearableDeviceRule("com.example.watch3plugin"));
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class).setup().get();
        AlertDialog overMax = show(activity, FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX);
        // The unsupported-OS message is formatted with the registered device name as its only
        // argument.
        assertEquals(activity.getString(FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX.getDescId(), "Galaxy Watch3"),
                ((TextView) overMax.findViewById(android.R.id.message)).getText().toString());
        overMax.dismiss();

        // Both storage types use the download storage text with the app's name.
        AlertDialog storage = show(activity, FailType.INSTALL_FAIL_BY_STORAGE);
        // The install storage type must show the download storage description, formatted with
        // app_name.
        assertEquals(activity.getString(FailType.DOWNLOAD_FAIL_BY_STORAGE.getDescId(), activity.getString(R.string.app_name)),
                ((TextView) storage.findViewById(android.R.id.message)).getText().toString());
    }
}
