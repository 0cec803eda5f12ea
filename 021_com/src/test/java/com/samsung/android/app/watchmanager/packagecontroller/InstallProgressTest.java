package com.samsung.android.app.watchmanager.packagecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class InstallProgressTest {

    @Test
    public void theEndOfABatchTurnsThePackageReceiverBackOnWithoutHoldingTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        InstallProgress task = new InstallProgress(app, new ArrayList<>());
        task.onPreExecute();

        long start = System.nanoTime();
        task.onPostExecute(null);

        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, PackageControllReceiver.class)));
    }
}
