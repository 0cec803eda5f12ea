/*
 * Checks WatchTransferPresenter's transfer path with a fake watch. The presenter starts the mode
 * change, and the test answers through the captured callback that a reset or transfer is needed.
 * It then asks for the transfer and expects the current device to be replaced by one at the
 * watch's new address, in set-up mode.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WatchTransferPresenterTest {

    /** Plays the watch: answers the mode change with the callback the test picks. */
    private static final class Watch implements WatchTransferRequester {
        /**
         * Set only by startModeChangeProcess; transferWatch answers through it at once with the
         * new address, so it throws if the mode change was never started.
         */
        Callback callback;

        @Override public void release() { }
        @Override public void startModeChangeProcess(Callback callback) { this.callback = callback; }
        @Override public void setWearableDevice(WearableDevice wearableDevice) { }
        @Override public void resetWatch() { }
        @Override public void bondLossRecoveryWatch() { }
        @Override public void transferWatch() { callback.transferModeChangeSuccess("00:00:00:00:00:0B"); }
    }

    @Test
    public void aWatchInTransferModeBecomesTheCurrentDeviceAtItsNewAddress() {
        // The current device starts at a different address from the one transferWatch reports, so
        // the final address check proves it was replaced.
        DeviceManager.setCurrentDevice(new WearableDevice("Watch", "00:00:00:00:00:0A", null, false, new byte[2]));
        Watch watch = new Watch();
        WatchTransferPresenter presenter = new WatchTransferPresenter(watch, new LaunchIntentRepositoryImpl());

        presenter.startResetOrTransferProcess();
        // This relies on startResetOrTransferProcess having called startModeChangeProcess, the
        // only place callback is set.
        watch.callback.resetOrTransferNeeded();
        // Idling lets a status update posted to the main thread land before getValue reads it.
        ShadowLooper.idleMainLooper();
        assertEquals(WatchTransferPresenter.Status.WATCH_TRANSFER_OR_RESET_POPUP_NEEDED, presenter.getStatus().getValue());

        presenter.requestTransferWatch();
        ShadowLooper.idleMainLooper();
        assertEquals(WatchTransferPresenter.Status.WATCH_IS_TRANSFER_MODE, presenter.getStatus().getValue());
        WearableDevice current = DeviceManager.getCurrentDevice();
        assertEquals("00:00:00:00:00:0B", current.address);
        assertTrue(current.isSetupMode);
        assertEquals(DeviceMode.AC_SUPPORT_PHONE_SWITCHING_MODE, current.mode);
    }
}
