/*
 * Checks that an install whose result broadcast carries STATUS_FAILURE is reported once, and not
 * as INSTALL_SUCCEEDED, even though both of those constants equal 1.
 */
package com.samsung.android.hostmanager.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class PackageControllerTest {

    @Test
    public void installEndingWithTheInstallersFailureStatusIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "provider.apk");
        // One byte is enough, because the controller only checks that the file exists and copies
        // its bytes into Robolectric's shadow installer.
        Files.write(apk.toPath(), new byte[] {1});
        List<Integer> results = new ArrayList<Integer>();
        PackageController controller = new PackageController(app);
        controller.SetOnStatusReturned(new OnstatusReturned() {
            @Override
            public void packageInstalled(String packageName, int result) {
                results.add(result);
            }

            @Override
            public void packageUninstalled(String packageName, int result) {
            }
        });
        controller.installPackage(apk.getPath());

        // The installer answers the session with its generic failure status.
        int session = app.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId();
        // The action is built the same way as the controller's, prefix plus session id, so it
        // matches the registered filter.
        Intent result = new Intent("com.samsung.android.hostmanager.pm.INSTALL_RESULT" + session)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        // The list is copied because onReceive unregisters itself, which changes the registered
        // receivers during the loop.
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (wrapper.getIntentFilter().hasAction(result.getAction())) {
                // Delivered straight to the receiver instead of through the committed
                // PendingIntent.
                wrapper.getBroadcastReceiver().onReceive(app, result);
            }
        }
        // Exactly one report shows the receiver fired once and mapped the status.
        assertEquals(1, results.size());
        assertNotEquals(PackageController.INSTALL_SUCCEEDED, (int) results.get(0));
    }
}
