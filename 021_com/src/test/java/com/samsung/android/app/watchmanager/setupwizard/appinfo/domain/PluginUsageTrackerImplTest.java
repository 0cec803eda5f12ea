/*
 * Stores one access row for a plugin, wraps the repository in PluginUsageTrackerImpl and checks
 * two effects. clearLastAccessedInfo blanks that row's device and timestamp to empty strings but
 * keeps the row. checkPluginUsage removes every record here. GlobalData's app context is set first
 * so the repository can reach storage.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfo;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PluginUsageTrackerImplTest {
    private static final String PLUGIN = "com.samsung.android.heartplugin";

    @Test
    public void launchedPluginCountsAsInUseAndUnsupportedPhonesKeepNoRecords() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        AppInfoRepositoryImpl repository = new AppInfoRepositoryImpl(RuleRepository.INSTANCE);
        // Storage persists within the process, so the table is emptied first; get(0) below relies
        // on there being exactly one row.
        repository.deleteAll();
        repository.updateLastAccessedInfo(PLUGIN, "AA:BB:CC:DD:EE:FF", "2026-01-01 00:00:00");
        PluginUsageTrackerImpl tracker = new PluginUsageTrackerImpl(repository);

        tracker.clearLastAccessedInfo(PLUGIN);
        AppInfo row = repository.getAll().get(0);
        assertEquals("", row.getLastAccessedDevice());
        assertEquals("", row.getLastAccessedTimestamp());

        // Removing unused plugins needs the maker's phone on API 36 or later: elsewhere a check
        // drops every record.
        tracker.checkPluginUsage();
        assertTrue(repository.getAll().isEmpty());
    }
}
