/*
 * Robolectric tests of RegistryDbManagerWithProvider, which stores plugin packages and the watches
 * they serve, always through the application context it is given. Each test instance gets a fresh
 * manager and the test application. The tests check lookups by device id and by package, that a
 * package is registered only once, that a watch with the same package and id is renamed in place,
 * and that deleting a package also removes its watches.
 */
package com.samsung.android.uhm.framework.appregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class RegistryDbManagerWithProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();

    @Test
    public void theRegistryProviderAnswersWhichPluginServesAWatch() {
        // A non-null return marks a new entry; the second test shows that null comes back for a
        // repeated package.
        assertNotNull(registry.addAppRegistryData(new AppRegistryData("com.samsung.android.gear2plugin", "Gear 2", "1.0", "AA"), app));
        registry.addDeviceRegistryData(new DeviceRegistryData("com.samsung.android.gear2plugin", "Gear 2", "AA"), app);

        // The lookup by device id "AA" finds exactly the one watch row added just above.
        List<DeviceRegistryData> devices = registry.queryDevicebyDeviceIdRegistryData("AA", app);
        assertEquals(1, devices.size());
        assertEquals("com.samsung.android.gear2plugin", devices.get(0).packagename);
        // The app lookup needs only the package name; the single-argument data object is enough as
        // the key.
        assertEquals("Gear 2", registry.queryAppRegistryData(new AppRegistryData("com.samsung.android.gear2plugin"), app).get(0).appName);
    }

    @Test
    public void aPackageIsRegisteredOnceAndAKnownWatchIsRenamedInPlace() {
        registry.addAppRegistryData(new AppRegistryData("p", "P", "1", "AA"), app);
        // A second add of package "p" returns null and keeps the first entry's name; the new
        // data's fields are not merged in.
        assertNull(registry.addAppRegistryData(new AppRegistryData("p", "P2", "2", "BB"), app));
        assertEquals("P", registry.queryAllAppRegistryData(app).get(0).appName);

        registry.addDeviceRegistryData(new DeviceRegistryData("p", "Old", "AA"), app);
        // Same package and device id "AA": the add returns null, yet the stored name becomes "New"
        // and there is still only one row.
        assertNull(registry.addDeviceRegistryData(new DeviceRegistryData("p", "New", "AA"), app));
        List<DeviceRegistryData> devices = registry.queryAllDeviceRegistryData(app);
        assertEquals(1, devices.size());
        assertEquals("New", devices.get(0).deviceName);
    }

    @Test
    public void removingAPluginRemovesItsWatches() {
        registry.addAppRegistryData(new AppRegistryData("p", "P", "1", "AA"), app);
        registry.addDeviceRegistryData(new DeviceRegistryData("p", "W", "AA"), app);
        // Only the package name is passed, and the watch row of "p" is removed along with it.
        registry.deleteAppRegistryData("p", app);
        assertEquals(0, registry.queryAllAppRegistryData(app).size());
        assertEquals(0, registry.queryAllDeviceRegistryData(app).size());
    }
}
