/*
 * Runs the background auto-switch worker through a real WorkManager and checks its outcome. The
 * switch should succeed, and broadcast a connect request to the plugin, only when the watch has a
 * launch history and the plugin package is installed and enabled. setUp prepares the global
 * context, a device rule and a WorkManager that uses the app's worker factory. Helpers record a
 * launch, install the plugin, schedule the work and poll its state.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BackgroundAutoSwitchWorkerTest {

    private static final String ADDRESS = "00:00:00:00:00:0A";

    private Application app;
    private LaunchHistoryRepositoryImpl histories;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.INSTANCE.appContext = app;
        // The rule is registered under the same string that launched() gives as the watch's first
        // argument and category.
        RuleRepository.INSTANCE.register("Galaxy Watch5", new WearableDeviceRule());
        histories = new LaunchHistoryRepositoryImpl(app);

        // a fresh WorkManager of this test's application, with the app's worker factory
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, new Configuration.Builder()
                .setWorkerFactory(((TWatchManagerApplication) app).getWorkManagerConfiguration().getWorkerFactory())
                .setDefaultProcessName(Application.getProcessName())
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .build()));
    }

    private void launched(String address) {
        // Only the address changes between calls, so each test chooses which watch has a launch
        // history.
        WearableDevice watch = new WearableDevice("Galaxy Watch5", address, null, false, new byte[2]);
        watch.category = "Galaxy Watch5";
        histories.addLaunchHistory(watch);
    }

    private void installPlugin() {
        PackageInfo plugin = new PackageInfo();
        // Only the package name is set; the second test shows that installing it this way leaves
        // the plugin enabled until it is explicitly disabled.
        plugin.packageName = "com.samsung.android.heartplugin";
        shadowOf(app.getPackageManager()).installPackage(plugin);
    }

    private WorkInfo.State switchTo(String address) throws Exception {
        // Enqueues the unique work whose name is polled below.
        BackgroundAutoSwitchScheduler.INSTANCE.scheduleAutoSwitchWork(app, address, "00:00:00:00:00:0B");
        WorkInfo.State state = null;
        // Polls up to 100 times, 50 ms apart (about five seconds), stopping at the first finished
        // state. null means no work was found.
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            Thread.sleep(50);
            // Runs the tasks queued on the main looper, which do not run on their own while the
            // test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("WORK_NAME_BACKGROUND_AUTO_SWITCH").get();
            state = infos.isEmpty() ? null : infos.get(0).getState();
        }
        return state;
    }

    private boolean connectRequested() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.watchmanager.ACTION_HM_REQUEST_CONNECT".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scheduledSwitchHandsTheWatchToItsPlugin() throws Exception {
        installPlugin();
        launched(ADDRESS);

        assertEquals(WorkInfo.State.SUCCEEDED, switchTo(ADDRESS));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The connect request must be the last broadcast sent.
        Intent request = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.watchmanager.ACTION_HM_REQUEST_CONNECT", request.getAction());
        assertEquals("com.samsung.android.heartplugin", request.getPackage());
        assertEquals(ADDRESS, request.getStringExtra("device_address"));
        // The flag arrives as the string "true", not as a boolean extra.
        assertEquals("true", request.getStringExtra("is_auto_switch"));
        // A successful switch also leaves a registry row for the watch.
        assertNotNull(RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(app, ADDRESS));
    }

    @Test
    public void noSwitchWithoutALaunchHistoryOrAnEnabledPlugin() throws Exception {
        installPlugin();
        // This address has no launch history, so the work fails even though the plugin is enabled.
        assertEquals(WorkInfo.State.FAILED, switchTo("00:00:00:00:00:0D"));

        String other = "00:00:00:00:00:0C";
        launched(other);
        // A history exists now, but the user has disabled the plugin, so this run must fail too.
        app.getPackageManager().setApplicationEnabledSetting("com.samsung.android.heartplugin",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        assertEquals(WorkInfo.State.FAILED, switchTo(other));

        // Neither failed run may broadcast a connect request or write a registry row.
        assertFalse(connectRequested());
        assertNull(RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(app, other));
    }
}
