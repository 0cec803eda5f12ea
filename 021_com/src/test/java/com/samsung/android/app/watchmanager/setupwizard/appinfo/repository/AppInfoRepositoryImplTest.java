/*
 * Registers a device rule under a model name, then records one plugin access with device and time,
 * followed by a later timestamp-only access. There must still be one row. Its main device name is
 * the registered name followed by " Manager" and its device address is kept. getAppsLastUsedBefore
 * is strict: a threshold equal to the last use excludes the row, and one second later includes it.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class AppInfoRepositoryImplTest {
    private static final String PLUGIN = "com.samsung.android.heartplugin";

    @Test
    public void firstAccessAddsTheRowLaterOnesUpdateItAndOnlyOlderUseCounts() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        RuleRepository.INSTANCE.register("Galaxy Watch5", new WearableDeviceRule());
        // The repository gets its device names through the RuleRepository passed here, which is
        // why the rule is registered first.
        AppInfoRepositoryImpl repository = new AppInfoRepositoryImpl(RuleRepository.INSTANCE);
        repository.deleteAll();

        repository.updateLastAccessedInfo(PLUGIN, "AA:BB:CC:DD:EE:FF", "2026-12-01 10:00:00");
        // Updates the existing row instead of adding one, and this later time becomes the last use
        // that the thresholds below compare against.
        repository.updateLastAccessedTimestamp(PLUGIN, "2026-12-10 10:00:00");

        List<AppInfo> all = repository.getAll();
        assertEquals(1, all.size());
        assertEquals("Galaxy Watch5 Manager", all.get(0).getMainDeviceName());
        assertEquals("AA:BB:CC:DD:EE:FF", all.get(0).getLastAccessedDevice());
        // Last use exactly at the threshold is not "before" it.
        assertTrue(repository.getAppsLastUsedBefore(LocalDateTime.of(2026, 12, 10, 10, 0, 0)).isEmpty());
        // Last use 10:00:00: a threshold of 10:00:00 gives no rows, and 10:00:01 gives one.
        assertEquals(1, repository.getAppsLastUsedBefore(LocalDateTime.of(2026, 12, 10, 10, 0, 1)).size());
        // The database outlives the test in this process.
        repository.deleteAll();
    }
}
