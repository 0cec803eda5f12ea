/*
 * Exercises WFManagerLauncher's two launch paths for the watch face plugin. Without the plugin it
 * shows a tagged guide dialog. Accepting the guide opens a download dialog that queries the store
 * at the URL held in StubAPIHelper.SERVER_URL_PROPERTY. When that address refuses the connection,
 * the download dialog shows the network problem text with an OK negative button. With the plugin
 * installed it starts the plugin with a launched_from extra and finishes the host. The
 * update-check throttle allows one check and then refuses until the last update time is pushed
 * back.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.twatchmanager.update.StubAPIHelper;
import com.samsung.android.app.watchmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WFManagerLauncherTest {
    private static final String PLUGIN = "com.samsung.wearable.watchfaceplugin";

    @After
    public void clearStore() {
        // The store URL is a process-wide system property, so it is removed after each test.
        System.clearProperty(StubAPIHelper.SERVER_URL_PROPERTY);
    }

    private FragmentActivity activity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An AppCompat dialog theme is set so the AlertDialog-based fragments can be built on this
        // plain FragmentActivity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        return activity;
    }

    @Test
    public void withoutTheManagerItOffersTheInstallAndTheDownloadReportsAnUnreachableStore() throws Exception {
        // No store listens at the configured address on this machine.
        int port;
        // Binding port 0 lets the OS choose a free port. Closing the socket at once leaves nothing
        // listening there, so the store request fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(StubAPIHelper.SERVER_URL_PROPERTY, "http://localhost:" + port + "/stub");
        FragmentActivity activity = activity();

        WFManagerLauncher.INSTANCE.startLaunchProcess(activity);
        ShadowLooper.idleMainLooper();
        // The guide is looked up by its tag. The installed path is checked the same way in the
        // other test, where that lookup must return null.
        WFManagerGuideDialogFragment guide = (WFManagerGuideDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WFManagerGuideDialogFragment");
        AlertDialog guideDialog = (AlertDialog) guide.getDialog();
        assertEquals(activity.getString(R.string.watchface_manager_install_guide_description),
                ((TextView) guideDialog.findViewById(android.R.id.message)).getText().toString());

        guideDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        WFManagerDownloadDialogFragment download = null;
        // The download dialog is found by type among all fragments, and the last match wins.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WFManagerDownloadDialogFragment) {
                download = (WFManagerDownloadDialogFragment) f;
            }
        }
        AlertDialog downloadDialog = (AlertDialog) download.getDialog();
        TextView description = downloadDialog.findViewById(R.id.description_text);
        // The store query runs off the main thread. The loop polls up to 100 times with 50 ms
        // sleeps, about 5 seconds, until the description receives text.
        for (int i = 0; i < 100 && description.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.network_problem_message), description.getText().toString());
        assertEquals(activity.getString(R.string.ok),
                downloadDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void withTheManagerOfflineItOpensTheManagerAndChecksForUpdatesOncePerThreshold() {
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        FragmentActivity activity = activity();
        // Only packageName is set, and installing this record is what makes the plugin count as
        // present.
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The default network is reported inactive, yet the launcher still opens the plugin
        // directly.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setDefaultNetworkActive(false);

        WFManagerLauncher.INSTANCE.startLaunchProcess(activity);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLUGIN, started.getPackage());
        assertEquals(activity.getPackageName(), started.getStringExtra("launched_from"));
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WFManagerGuideDialogFragment"));

        // The first check is allowed and recorded; the next one waits for the threshold.
        assertTrue(WFManagerLauncher.INSTANCE.isUpdateAvailableTime());
        assertFalse(WFManagerLauncher.INSTANCE.isUpdateAvailableTime());
        // Moving the last update two days back puts it beyond the threshold, so the next check is
        // allowed again.
        WFManagerLauncher.INSTANCE.setLastUpdatedTime(java.time.LocalDateTime.now().minusDays(2));
        assertTrue(WFManagerLauncher.INSTANCE.isUpdateAvailableTime());
    }
}
