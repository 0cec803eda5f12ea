/*
 * Runs DownloadInstallCoordinator's store route end to end on a real activity with an
 * InstallUiRequestHandler attached. The resolver gets three updatable packages, and backFromStore
 * answers each store visit in turn. The package manager and the AppDao rows show which updates
 * took effect. The test checks the order of the visits, the single result reported to
 * onStoreAppUpdateFinished, and the cancel count kept per package in the database.
 */
package com.samsung.android.app.twatchmanager.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ConnectionTargetInfo;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.DownloadInstallCoordinator;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.DownloadPackageResolver;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragmentUIHelper;
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao;
import com.samsung.android.app.watchmanager.data.db.entity.AppEntity;
import com.samsung.android.app.watchmanager.di.DeviceDataBaseEntryPoint;

import dagger.hilt.android.EntryPointAccessors;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class StoreAppDownloadManagerTest {

    /**
     * The plugin whose installed version is raised during the test, which makes it the only
     * package that updates.
     */
    private static final String PLUGIN = "com.samsung.android.heartplugin";

    /**
     * Registers an installed package with the given version code in the shadow PackageManager.
     * Calling it again with a higher code makes the package look updated.
     */
    private static void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The store page the screen opened; the user comes back from it and the answer follows. */
    private static String backFromStore(ActivityController<AppCompatActivity> controller) {
        // Pops the oldest launch for result, so consecutive calls walk the store pages in the
        // order they were opened.
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        // Runs delayed messages due within a second, letting the coordinator move on to the next
        // package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started.intent.getDataString();
    }

    @Test
    public void theConnectScreensStoreRouteOpensEachPackageInTurnTheAppLastAndAnUpdateClearsItsCancelCount() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        AppDao apps = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
                DeviceDataBaseEntryPoint.class).appDao();
        // Database rows for two of the packages, both under the watch's address used below. The
        // plugin row is the one whose cancel count must later read 0.
        apps.insert(new AppEntity(null, PLUGIN, "Heart", "AA", 3, "1", null));
        apps.insert(new AppEntity(null, "com.samsung.accessory", "Accessory", "AA", 2, "1", null));
        // Version 1 is installed before the route starts. Raising it to 2 while the first page is
        // open is what counts as an update.
        install(PLUGIN, 1);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        controller.create();
        new InstallUiRequestHandler(controller.get());
        controller.start().resume();
        List<Boolean> finished = new ArrayList<>();
        // A LinkedHashSet keeps this insertion order, yet the pages open in a different order with
        // the app's own package last, so the coordinator sets the order itself.
        Set<String> packages = new LinkedHashSet<>(List.of("com.samsung.android.app.watchmanager",
                "com.samsung.accessory", PLUGIN));
        WearableDevice watch = new WearableDevice("Watch", "AA", null, false, new byte[2]);
        // DeviceManager's static current device is set for this run and cleared at the end.
        DeviceManager.setCurrentDevice(watch);
        DownloadPackageResolver resolver = new DownloadPackageResolver(watch);
        resolver.addUpdatablePackages(packages);
        // Both activity suppliers return the screen the handler was attached to. MainScope runs
        // the coroutine work on the main looper that the test idles.
        DownloadInstallCoordinator coordinator = new DownloadInstallCoordinator(watch, resolver,
                new ConnectionTargetInfo(false), kotlinx.coroutines.CoroutineScopeKt.MainScope(),
                () -> controller.get(), () -> controller.get(), new DownloadInstallCoordinator.Listener() {
                    public void onScreenTypeChanged(HMConnectFragmentUIHelper.ScreenType type) {}
                    public void onDownloadStepChanged(HMConnectFragmentUIHelper.DownloadInstallStep step) {}
                    public void onDownloadProgress(int percent) {}
                    public void onDownloadItemStarted(UpdateDownloadManager.DownloadItem item, String name) {}
                    public void onInstallStarted() {}
                    // The only callback that records anything; it appends whether the store route
                    // ended in success.
                    public void onStoreAppUpdateFinished(boolean isSuccess) { finished.add(isSuccess); }
                    public void onDownloadInstallFailed(FailDialogHelper.FailType failType, boolean showToast) {}
                    public void onPlayStoreDownloadRequested() {}
                    public void onRequestConfirmUpdateOwnerChanged(Intent intent) {}
                });

        // The user picks the store route on the connect screen.
        coordinator.startStoreAppDownload(false);
        // Lets the coordinator post the first store request and the handler open its page.
        shadowOf(Looper.getMainLooper()).idle();
        // Raised while the plugin's page is open, so the check on return sees the plugin as
        // updated.
        install(PLUGIN, 2);
        assertEquals("market://details?id=" + PLUGIN, backFromStore(controller));
        assertEquals("market://details?id=com.samsung.accessory", backFromStore(controller));
        // Nothing is reported until the last package has been visited.
        assertEquals(List.of(), finished);
        assertEquals("market://details?id=com.samsung.android.app.watchmanager", backFromStore(controller));

        // The result is the last package's: the app was not updated.
        assertEquals(List.of(false), finished);
        // No further store page opens after the app's own.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // The updated plugin's cancel count is reset to 0.
        assertEquals(Integer.valueOf(0), apps.getAppByPackage(PLUGIN).getUpdateCancelCount());
        // The accessory, which was not updated, ends with a cancel count of 2.
        assertEquals(Integer.valueOf(2), apps.getAppByPackage("com.samsung.accessory").getUpdateCancelCount());
        controller.pause().stop().destroy();
        // Clears the static device list so later tests start without this watch.
        DeviceManager.clearDevices();
    }
}
