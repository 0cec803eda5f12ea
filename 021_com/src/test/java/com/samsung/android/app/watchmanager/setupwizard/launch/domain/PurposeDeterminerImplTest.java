/*
 * Checks PurposeDeterminerImpl, which combines the display, connection-request and plugin-launch
 * checkers over one launch-intent repository. It also checks that launch data backed up by one
 * repository instance is restored by another.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class PurposeDeterminerImplTest {

    /**
     * The three checkers and the determiner share one repository, so they all read the same
     * intent.
     */
    private static EntryPointHelper.Purpose purposeOf(Intent launch) {
        LaunchIntentRepositoryImpl repository = new LaunchIntentRepositoryImpl();
        repository.initialize(RuntimeEnvironment.getApplication(), launch);
        PurposeDeterminerImpl determiner = new PurposeDeterminerImpl(new DisplayFragmentCheckerImpl(repository),
                new ConnectionRequestCheckerImpl(repository), new PluginLaunchCheckerImpl(repository), repository);
        return determiner.determinePurpose(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLaunchIntentNamesThePurposeAndAPlainLaunchNone() {
        assertEquals(EntryPointHelper.Purpose.PLUGIN_LAUNCH_ESIM_QR,
                purposeOf(new Intent(Intent.ACTION_VIEW, Uri.parse("galaxywearablefromqr://esim?code=1"))));
        assertEquals(EntryPointHelper.Purpose.PLUGIN_LAUNCH_GALAXY_STORE,
                purposeOf(new Intent().putExtra("packageName", "com.samsung.android.heartplugin")));
        // A plain main launch matches no purpose, and the result is null.
        assertNull(purposeOf(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void aLaunchBackedUpOverTheAppsUpdateKeepsTheStubsData() {
        byte[] data = {1, 2, 3};
        // Backing up from a throwaway instance and restoring into a new one shows that the data is
        // kept outside the object, through the application context.
        new LaunchIntentRepositoryImpl().backupIntentDataManually(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("DATA", data).putExtra("BT_ADD_FROM_STUB", "AA:BB"));

        LaunchIntentRepositoryImpl repository = new LaunchIntentRepositoryImpl();
        // Restore reports true here; the DATA extra comes back as the manufacturer data and
        // BT_ADD_FROM_STUB comes back as the address.
        assertTrue(repository.restoreIntentData(RuntimeEnvironment.getApplication()));
        assertArrayEquals(data, repository.getDeviceManufacturerDataFromStub());
        assertEquals("AA:BB", repository.getDeviceAddressFromStub());
    }
}
