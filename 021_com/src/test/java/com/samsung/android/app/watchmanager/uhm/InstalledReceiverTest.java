/*
 * Exercises InstalledReceiver against the app registry. An added plugin package is sent a request
 * for its information, and the reply is stored as an app row. Clearing the host manager's data
 * empties the device rows and sends a notice. startHostManager starts the host manager service
 * inside its own package. Tests that touch the registry first register BaseContentProvider, so
 * RegistryDbManagerWithProvider reads and writes real rows. Broadcasts and started services are
 * read back from the application shadow, not delivered to anyone.
 */
package com.samsung.android.app.watchmanager.uhm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class InstalledReceiverTest {

    @Test
    public void anAddedPluginIsAskedForItsInformationAndItsAnswerIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority for this test, so the receiver's and the
        // registry manager's calls reach a real BaseContentProvider.
        Robolectric.setupContentProvider(BaseContentProvider.class, BaseContentProvider.AUTHORITY);
        InstalledReceiver receiver = new InstalledReceiver();

        // The package name travels in a package: data URI, the form the platform uses for
        // ACTION_PACKAGE_ADDED.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.samsung.android.gear1plugin")));
        // Index 0 requires the information request to be the first broadcast this application sent
        // during the test.
        Intent asked = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.uhm.request.package.information", asked.getAction());
        assertEquals("com.samsung.android.gear1plugin", asked.getPackage());

        // The reply carries the package and application names as extras and goes to the same
        // receiver instance.
        receiver.onReceive(app, new Intent("com.samsung.uhm.send.package.information")
                .putExtra("package_name", "com.samsung.android.gear1plugin").putExtra("application_name", "Watch plugin"));
        List<AppRegistryData> rows = new RegistryDbManagerWithProvider()
                .queryAppRegistryData(new AppRegistryData("com.samsung.android.gear1plugin"), app);
        // Exactly one row means the reply was stored once, under the package that was queried.
        assertEquals(1, rows.size());
        assertEquals("Watch plugin", rows.get(0).appName);
    }

    @Test
    public void clearedHostManagerDataForgetsTheRegisteredWatches() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BaseContentProvider.class, BaseContentProvider.AUTHORITY);
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        // The device row is written through the same provider that the receiver must clear.
        registry.addDeviceRegistryData(new DeviceRegistryData("com.samsung.android.gear1plugin", "Gear", "00:11:22:33:44:55", 1), app);

        new InstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.samsung.android.hostmanager")));

        assertEquals(0, registry.queryAllDeviceRegistryData(app).size());
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast is checked, so other broadcasts sent before it do not matter.
        assertEquals("com.samsung.android.action.HOST_DATA_CLEARED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void anInstalledHostManagerIsStartedInItsOwnPackage() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hostManager = new PackageInfo();
        hostManager.packageName = "com.samsung.android.hostmanager";
        // The host package is made known to the shadow package manager before startHostManager
        // runs.
        Shadows.shadowOf(app.getPackageManager()).installPackage(hostManager);

        new InstalledReceiver().startHostManager(app);

        // getNextStartedService takes the oldest recorded start; both action and package are
        // checked, so an intent started without the package would fail.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.hostmanager.service.IUHostManager", started.getAction());
        assertEquals("com.samsung.android.hostmanager", started.getPackage());
    }
}
