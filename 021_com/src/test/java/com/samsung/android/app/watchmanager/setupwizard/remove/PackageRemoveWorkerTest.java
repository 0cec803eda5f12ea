/*
 * Runs PackageRemoveWorker directly, outside WorkManager, with two packages installed in
 * Robolectric's package manager and recorded as installed by the app's own package. The test then
 * checks the result the worker reports and that both packages are still present afterwards.
 */
package com.samsung.android.app.watchmanager.setupwizard.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PackageRemoveWorkerTest {

    /**
     * Adds a bare package and records the given installer as both its initiating and its
     * installing package.
     */
    private void install(ShadowPackageManager pm, String name, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        pm.installPackage(info);
        pm.setInstallSourceInfo(name, installer, installer);
    }

    /**
     * Presence check: getPackageInfo throws NameNotFoundException for a package that is not
     * installed.
     */
    private boolean installed(String name) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package controller reaches the platform's hidden install/delete calls, which this
     * platform (SDK 35) no longer has: the worker can't start its removals, ends at once (it does
     * not wait out its minute) with success, and removes nothing.
     */
    @Test
    public void withoutThePlatformInstallerTheWorkerEndsAndRemovesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.example.plugin.one", "com.samsung.android.app.watchmanager");
        install(pm, "com.example.plugin.two", "com.samsung.android.app.watchmanager");

        // The list to remove goes under RemoveConst.EXTRA_REMOVE_PACKAGE_LIST and names the same
        // two packages installed above.
        Data input = new Data.Builder().putStringArray(RemoveConst.EXTRA_REMOVE_PACKAGE_LIST,
                new String[] {"com.example.plugin.one", "com.example.plugin.two"}).build();
        // The parameters are built by hand with a random id, no tags and a single-thread
        // background executor, instead of coming from WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Executors.newSingleThreadExecutor(),
                Dispatchers.getDefault(), null, null, null, null);
        // Not one of the app's Hilt workers: WorkManager builds it by its constructor.
        Worker worker = new PackageRemoveWorker(app, params);
        // doWork runs on a thread of its own, and the result is awaited for at most 5 seconds. A
        // worker that blocked for its full wait fails the test with a TimeoutException instead of
        // hanging it.
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(worker::doWork);
        assertEquals(ListenableWorker.Result.success(), result.get(5, TimeUnit.SECONDS));
        // Both packages remain installed after the worker ends.
        assertTrue(installed("com.example.plugin.one"));
        assertTrue(installed("com.example.plugin.two"));
    }
}
