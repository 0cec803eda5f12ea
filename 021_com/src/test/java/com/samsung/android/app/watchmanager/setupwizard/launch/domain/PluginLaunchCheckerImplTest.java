/*
 * Checks how PluginLaunchCheckerImpl tells apart a QR-code eSIM deep link, a tips deep link and a
 * store request, each read from an intent passed through LaunchIntentRepositoryImpl.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PluginLaunchCheckerImplTest {

    /**
     * Same wiring as the display checker test: initialize the repository with the intent first,
     * then init the checker.
     */
    private static PluginLaunchCheckerImpl checkerFor(Intent launch) {
        LaunchIntentRepositoryImpl repository = new LaunchIntentRepositoryImpl();
        repository.initialize(RuntimeEnvironment.getApplication(), launch);
        PluginLaunchCheckerImpl checker = new PluginLaunchCheckerImpl(repository);
        checker.init();
        return checker;
    }

    @Test
    public void qrCodeTipsLinkAndStoreRequestAreToldApart() {
        // The QR scheme with an esim host raises only the QR flag, not the tips one.
        PluginLaunchCheckerImpl qr = checkerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("galaxywearablefromqr://esim?code=1")));
        assertTrue(qr.isRequestFromQRCodeESIM());
        assertFalse(qr.isRequestToShowWatchTips());
        // The tips link needs its host as well as its scheme.
        assertTrue(checkerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("galaxywearable://bixby.tips.wearable.device")))
                .isRequestToShowWatchTips());
        // Same scheme as the tips link but another host, so it is not a tips request.
        assertFalse(checkerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("galaxywearable://other.host")))
                .isRequestToShowWatchTips());
        // The store flag follows the packageName extra; an intent without that extra gives false.
        assertTrue(checkerFor(new Intent().putExtra("packageName", "com.samsung.android.heartplugin"))
                .isRequestFromGalaxyStore());
        assertFalse(checkerFor(new Intent()).isRequestFromGalaxyStore());
    }
}
