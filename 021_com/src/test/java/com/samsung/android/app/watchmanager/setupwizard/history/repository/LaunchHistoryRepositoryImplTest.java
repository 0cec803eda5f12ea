package com.samsung.android.app.watchmanager.setupwizard.history.repository;

import static org.junit.Assert.assertEquals;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.watchmanager.setupwizard.history.HistoryDatabase;
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class LaunchHistoryRepositoryImplTest {

    private static WearableDevice device(String address, String category) {
        WearableDevice device = new WearableDevice("Watch", address, null, false, new byte[2]);
        device.category = category;
        return device;
    }

    @Test
    public void relaunchedDeviceMovesToTheTopAndTheOthersMoveDown() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        LaunchHistoryRepositoryImpl repository = new LaunchHistoryRepositoryImpl(RuntimeEnvironment.getApplication());
        repository.addLaunchHistory(device("00:00:00:00:00:0A", "watch"));
        repository.addLaunchHistory(device("00:00:00:00:00:0B", "band"));
        repository.addLaunchHistory(device("00:00:00:00:00:0C", "ring"));

        repository.addLaunchHistory(device("00:00:00:00:00:0A", "watch"));
        // Relaunching the newest one changes no order.
        repository.addLaunchHistory(device("00:00:00:00:00:0A", "watch"));

        List<LaunchHistory> histories = repository.getLaunchHistories(0);
        assertEquals(3, histories.size());
        assertEquals("00:00:00:00:00:0A", histories.get(0).getDeviceAddress());
        assertEquals(3, histories.get(0).getLaunchOrder());
        assertEquals("watch", histories.get(0).getDeviceName());
        assertEquals("00:00:00:00:00:0C", histories.get(1).getDeviceAddress());
        assertEquals(2, histories.get(1).getLaunchOrder());
        assertEquals("00:00:00:00:00:0B", histories.get(2).getDeviceAddress());
        assertEquals(1, histories.get(2).getLaunchOrder());
        assertEquals("00:00:00:00:00:0A", repository.getLastLaunchHistory().getDeviceAddress());
    }

    @Test
    public void relaunchingAnOlderDeviceKeepsTheOthersLastLaunchTimes() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        LaunchHistoryRepositoryImpl repository = new LaunchHistoryRepositoryImpl(RuntimeEnvironment.getApplication());
        repository.addLaunchHistory(device("00:00:00:00:00:0A", "watch"));
        repository.addLaunchHistory(device("00:00:00:00:00:0B", "band"));
        LaunchHistory band = repository.getLaunchHistory("00:00:00:00:00:0B");
        band.setTimeStamp("2026-01-01 00:00:00");
        HistoryDatabase.getDao().update(band);

        repository.addLaunchHistory(device("00:00:00:00:00:0A", "watch"));

        assertEquals("2026-01-01 00:00:00", repository.getLaunchHistory("00:00:00:00:00:0B").getTimeStamp());
    }

    @Test
    public void insertingAStoredHistoryAgainReplacesItsRow() {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        LaunchHistoryRepositoryImpl repository = new LaunchHistoryRepositoryImpl(RuntimeEnvironment.getApplication());
        repository.addLaunchHistory(device("00:00:00:00:00:0D", "watch"));
        try {
            LaunchHistory stored = repository.getLaunchHistory("00:00:00:00:00:0D");

            HistoryDatabase.getDao().insert(new LaunchHistory(stored.getId(), "00:00:00:00:00:0D", 5, "watch",
                    stored.getPackageName(), stored.getLaunchOrder(), "2026-01-01 00:00:00"));

            assertEquals(5, repository.getLaunchHistory("00:00:00:00:00:0D").getDeviceId());
            assertEquals("2026-01-01 00:00:00", repository.getLaunchHistory("00:00:00:00:00:0D").getTimeStamp());
        } finally {
            // The other cases count every stored row.
            repository.removeLaunchHistory("00:00:00:00:00:0D");
        }
    }
}
