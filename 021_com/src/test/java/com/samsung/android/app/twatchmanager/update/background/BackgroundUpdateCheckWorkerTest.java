/*
 * Robolectric tests that run the background update check worker through one full pass against a
 * local store server, then read what the pass left behind: the "result" extra of its completion
 * broadcast, UpdateUtil's update set, the update history and the package installer's sessions.
 * Before each test, setUp gives the shadow ConnectivityManager an active Wi-Fi network with
 * internet capability and starts the server, and tearDown stops it. runPass builds the worker
 * through the application's own WorkManager worker factory. It calls doWork on a separate thread
 * and keeps idling the main looper, so anything the worker posts there runs while doWork waits.
 * The last test raises SDK_INT to exercise PhoneOSUpdateChecker.
 */
package com.samsung.android.app.twatchmanager.update.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;
import standin.store.StoreServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BackgroundUpdateCheckWorkerTest {
    /**
     * Package name that the tests offer on the store and expect back in the update set and in the
     * update history.
     */
    private static final String APP = "com.samsung.android.app.watchmanager";

    /**
     * Each test states what the store offers with offer() before it calls runPass; start and stop
     * bracket every test, so no test inherits a running server.
     */
    private final StoreServerStandIn store = new StoreServerStandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Build.MANUFACTURER is set before every pass, because the shadow Build otherwise reports
        // its own default.
        ShadowBuild.setManufacturer("samsung");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Registers the capabilities for the current active network, so every pass sees a
        // connected Wi-Fi network that has internet access.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        store.start();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /**
     * Runs one pass of the worker as WorkManager builds it (the app's worker factory) and gives the
     * result its completion broadcast told.
     */
    private boolean runPass(String type) throws Exception {
        // The input Data carries only the update type under EXTRA_BACKGROUND_UPDATE_TYPE, with run
        // attempt 1 and generation 0. The trailing collaborators stay null because the test calls
        // doWork itself and never schedules the work.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString(BackgroundUpdateConst.EXTRA_BACKGROUND_UPDATE_TYPE, type).build(),
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0,
                Executors.newSingleThreadExecutor(), Dispatchers.getDefault(), null, null, null, null);
        // Taking the worker from the application's configured factory gives it the same
        // dependencies the app gives it. The cast to Worker is what allows the synchronous doWork
        // call.
        Worker worker = (Worker) ((TWatchManagerApplication) app).getWorkManagerConfiguration().getWorkerFactory()
                .createWorker(app, BackgroundUpdateCheckWorker.class.getName(), params);
        // doWork gets its own thread so that the test thread stays free to drive the main looper.
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(worker::doWork);
        // Bounds the wait at 60 seconds. If the pass is still running then, result.get below
        // throws TimeoutException and the test fails.
        long end = System.currentTimeMillis() + 60_000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Any exception thrown inside doWork resurfaces here wrapped in ExecutionException. The
        // returned Result is not checked; the broadcast decides the outcome.
        result.get(1, TimeUnit.SECONDS);
        // One last idle delivers any broadcast queued just as doWork returned.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent completed = null;
        for (Intent intent : sent) {
            // Only the first completion broadcast counts, even if the pass sent several.
            if (completed == null && BackgroundUpdateConst.ACTION_BACKGROUND_UPDATE_COMPLETED.equals(intent.getAction())) {
                completed = intent;
            }
        }
        sent.clear();
        // If the pass sent no completion broadcast, completed is still null and this line fails
        // with NullPointerException. A broadcast without the "result" extra reads as false.
        return completed.getBooleanExtra("result", false);
    }

    @Test
    public void aPassDownloadsTheNewerAppFromTheStoreAndStartsItsInstall() throws Exception {
        // Version 999999 is newer than the installed app, so the pass succeeds. The package lands
        // in the update set, and its recorded version name is that number followed by ".0".
        store.offer(APP, 999_999, new byte[]{1, 2, 3});

        assertTrue(runPass("REGULAR_BACKGROUND_UPDATE"));
        assertEquals(Collections.singleton(APP), UpdateUtil.getAppsUpdateSet(app));
        assertEquals("999999.0", UpdateHistoryManager.getInstance()
                .getUpdateHistoryData(APP, UpdateHistoryManager.PREF_KEY_VERSION_NAME));
    }

    @Test
    public void aSecondPassOfTheSameTypeOnTheSameDayDoesNothing() throws Exception {
        store.offer(APP, 0, new byte[]{1});
        // The store is first told to offer version 0, which is not newer, so the first pass of the
        // day reports false.
        assertFalse(runPass("REGULAR_BACKGROUND_UPDATE"));   // nothing newer than what is installed
        store.offer(APP, 999_999, new byte[]{1});

        // The store now offers a newer version, but a second REGULAR_BACKGROUND_UPDATE pass on the
        // same day still reports false and leaves the update set empty.
        assertFalse(runPass("REGULAR_BACKGROUND_UPDATE"));
        assertTrue(UpdateUtil.getAppsUpdateSet(app).isEmpty());
    }

    @Test
    public void aPackageTheStoreHasNoDownloadForFailsThePassAndNothingIsInstalled() throws Exception {
        // the check names the app updatable, but the store gives no download for it
        store.offer(APP, 999_999, null);

        // This test uses the CRITICAL_UPDATE_ALL_ONLY_ONCE type. Success would require a download,
        // so the pass reports false and opens no installer session.
        assertFalse(runPass("CRITICAL_UPDATE_ALL_ONLY_ONCE"));
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void aPhoneOSUpgradeIsNoticedOnTheBootAfterIt() {
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT unchanged, the checker reports no upgrade.
        assertFalse(PhoneOSUpdateChecker.checkPhoneOSUpdated(app));
        // SDK_INT is a static final field, so reflection raises it by one; the next call then
        // reports an upgrade. The finally block restores it so that later tests in the same JVM
        // see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk + 1);
        try {
            assertTrue(PhoneOSUpdateChecker.checkPhoneOSUpdated(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
