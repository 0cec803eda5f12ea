/*
 * Stores two timestamp-only rows, one from 31 days ago and one from 29 days ago, both in
 * GlobalConst.TIME_FORMATTER format, and asks UnusedPluginProviderImpl for unused plugins. Only
 * the older one is reported, so the cutoff lies between 29 and 31 days. getUnUsedDevices returns a
 * Pair of maps: the old row, which has no device address, lands in the first map keyed by package,
 * and the second map stays empty.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain;

import static org.junit.Assert.assertEquals;

import com.samsung.android.app.global.GlobalConst;
import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class UnusedPluginProviderImplTest {

    @Test
    public void pluginsUnusedForThirtyDaysAreReportedByPackage() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        AppInfoRepositoryImpl repository = new AppInfoRepositoryImpl(RuleRepository.INSTANCE);
        repository.deleteAll();
        // Times are relative to now, so the test does not age. 31 and 29 days leave a day of
        // margin on each side of the cutoff.
        String old = LocalDateTime.now().minusDays(31).format(GlobalConst.TIME_FORMATTER);
        String recent = LocalDateTime.now().minusDays(29).format(GlobalConst.TIME_FORMATTER);
        repository.updateLastAccessedTimestamp("com.samsung.android.oldplugin", old);
        repository.updateLastAccessedTimestamp("com.samsung.android.recentplugin", recent);

        UnusedPluginProviderImpl provider = new UnusedPluginProviderImpl(repository);

        assertEquals(Collections.singleton("com.samsung.android.oldplugin"), provider.getUnUsedPackages());
        Pair<Map<String, String>, Map<String, String>> devices = provider.getUnUsedDevices();
        // Rows with no device address are listed by package, with their stored device name.
        assertEquals(Collections.singleton("com.samsung.android.oldplugin"), devices.getFirst().keySet());
        assertEquals(Collections.emptyMap(), devices.getSecond());
        // Clears the shared storage again so later tests in the same process start empty.
        repository.deleteAll();
    }
}
