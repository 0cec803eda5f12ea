/*
 * Checks that a restore started with RestoreStart still reaches onProgressComplete when the clock
 * install result is delivered about two seconds after the restore begins.
 */
package com.samsung.android.hostmanager.br;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.samsung.android.hostmanager.HMTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class RestoreInstallManagerTest {

    @Test
    public void restoreGoesOnWhenTheInstallResultComesLater() throws Exception {
        HMTestSupport.startProvider();
        Application app = RuntimeEnvironment.getApplication();
        // The backup holds one downloaded clock whose phone app is installed.
        File folder = new File(BackupRestoreUtils.getInternalPathForDeviceType(app));
        // The backup folder may not exist in a fresh test app, and the write below needs it.
        folder.mkdirs();
        Files.write(new File(folder, "clocklist.xml").toPath(), ("<list><item><AppName>Clock</AppName>"
                + "<PackageName>b.clock</PackageName><ClassName>Clock</ClassName><ImageFileName>c.png</ImageFileName>"
                + "<SettingFileName></SettingFileName><IsShown>false</IsShown><PreLoad>false</PreLoad></item></list>")
                .getBytes(StandardCharsets.UTF_8));
        // Maps the backed-up clock b.clock to phone package h.clock, which the shadow package
        // manager then reports as installed.
        app.getSharedPreferences("installed_clock_app", 0).edit().putString("b.clock", "h.clock").commit();
        PackageInfo clockApp = new PackageInfo();
        clockApp.packageName = "h.clock";
        shadowOf(app.getPackageManager()).installPackage(clockApp);

        // Atomic because the listener may be called from the restore's worker thread while the
        // test thread polls it.
        AtomicBoolean complete = new AtomicBoolean();
        RestoreInstallManager restore = new RestoreInstallManager(app);
        restore.setListener(new BackupRestoreListener() {
            // Only completion is recorded; retries, errors and cancels are ignored, so the test
            // can finish only through this call.
            public void onProgressComplete(int where, ArrayList<String> deletePackage) {
                complete.set(true);
            }
            public void onProgressRetry(int where) {
            }
            public void onProgressError(int where, int error) {
            }
            public void onProgressCancel(int where) {
            }
            public void onUpdate(String description, int count) {
            }
        });
        // A thread of its own, so no task another test left on the shared executor holds it up.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        restore.RestoreStart();
        // The restore waits for the watch's answer to the install for a while before it comes.
        Thread.sleep(2000);
        // Delivers the clock install result late, after the restore has begun waiting for it.
        restore.onClockInstallResultReceived(false, null);
        // Polls until the restore reports completion.
        AccessoryStandIn.idleUntil(complete::get);
    }
}
