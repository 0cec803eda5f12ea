/*
 * Checks that ExternalUpdateRequestReceiver, given a plugin update-info request with a device
 * address and a package list, queues one unique work item under the critical-update name.
 * WorkManager is replaced with an instance built on this test's application whose executor drops
 * every task, so the test sees only the queued record and never a run.
 */
package com.samsung.android.app.watchmanager.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.samsung.android.app.global.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ExternalUpdateRequestReceiverTest {

    @Test
    public void pluginsRequestAfterTheWatchUpdateQueuesTheCriticalUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before onReceive, so code that reads GlobalData.INSTANCE.appContext finds this
        // test's application.
        GlobalData.INSTANCE.appContext = app;
        // Work is queued on a thread of its own and never run here.
        // A fresh WorkManager of this test's application (other tests set up their own).
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, new Configuration.Builder()
                .setTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).setExecutor(command -> { }).build()));

        Intent request = new Intent("com.samsung.android.app.watchmanager.action.PLUGIN_UPDATE_INFO_REQUEST")
                .putExtra("device_address", "AA:BB:CC:DD:EE:FF")
                .putExtra("extra_update_request_package_list", new String[] {"com.samsung.android.heartplugin"});
        new ExternalUpdateRequestReceiver().onReceive(app, request);

        List<WorkInfo> queued = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("WATCH_FOTA_REQUEST_CRITICAL_UPDATE").get();
        assertEquals(1, queued.size());
    }
}
