/*
 * Exercises the receiver for the phone-switch app's backup and restore broadcasts against a
 * one-watch device database written directly in setUp. request() sends a broadcast, drains the
 * main looper so the receiver runs, then polls the recorded broadcasts for the reply that the
 * receiver's worker thread sends. The tests check the reply codes, the session key match and the
 * manufacturer gate. The last test replaces WorkManager with a real single-thread instance so that
 * the background switch job can run, and it polls until the job finishes.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.SmartSwitchDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SmartSwitchDataReceiverTest {

    private Application app;
    /**
     * The directory passed as SAVE_PATH, where backup files are written for the phone-switch app.
     */
    private File savePath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set to the maker's name so the receiver answers. The third test changes it to show that
        // no reply is sent otherwise.
        ShadowBuild.setManufacturer("samsung");
        savePath = new File(app.getCacheDir(), "ss");
        // the app's device database (uhm.db) holds one watch
        File db = app.getDatabasePath("uhm.db");
        db.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
        // Only the two columns the backup and restore path reads are created, and one watch row is
        // inserted.
        database.execSQL("CREATE TABLE IF NOT EXISTS Device (bt_id TEXT, device_fixed_name TEXT)");
        database.execSQL("INSERT INTO Device VALUES (?, ?)", new Object[] {"AA:BB:CC:DD:EE:FF", "Galaxy Watch7 (AB12)"});
        database.setVersion(12); // the Room database version
        database.close();
    }

    /** Sends the phone-switch app's request and waits for the answer the receiver's thread sends. */
    private Intent request(String action, String sessionKey, String answer) {
        // setPackage keeps the broadcast inside this app, so the receiver declared in the manifest
        // gets it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("SAVE_PATH", savePath.getAbsolutePath())
                .putExtra("SESSION_KEY", sessionKey)
                .putExtra("SOURCE", "phone-switch"));
        // onReceive runs on the main looper, so draining it starts the work. The reply itself
        // comes later from another thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The loop polls up to 100 times with 50 ms pauses, about 5 seconds, and returns the first
        // broadcast whose action matches the expected reply.
        for (int i = 0; i < 100; i++) {
            // a copy taken under the list's lock: the receiver's thread may be adding to it
            for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (answer.equals(sent.getAction())) return sent;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { return null; }
        }
        // A timeout returns null, and otherMakersPhonesAreNotAnswered relies on that null to show
        // that no reply was sent.
        return null;
    }

    @Test
    public void backupThenRestoreBringsTheWatchesBackForTheRestoredDeviceList() {
        Intent backup = request(SmartSwitchConstants.REQUEST_BACKUP_FROM_SMART_SWITCH, "key-1",
                SmartSwitchConstants.RESPONSE_BACKUP_TO_SMART_SWITCH);
        // RESULT 0 means success. The -1 default distinguishes a missing extra from a failure
        // code.
        assertEquals(0, backup.getIntExtra("RESULT", -1));
        assertEquals("phone-switch", backup.getStringExtra("SOURCE"));
        // only the encrypted file is left for the phone-switch app
        assertFalse(new File(savePath, "smartswitch_uhm.zip").exists());

        Intent restore = request(SmartSwitchConstants.REQUEST_RESTORE_FROM_SMART_SWITCH, "key-1",
                SmartSwitchConstants.RESPONSE_RESTORE_TO_SMART_SWITCH);
        assertEquals(0, restore.getIntExtra("RESULT", -1));
        HashMap<String, String> devices = new HashMap<>();
        // The helper fills the map with device id to name pairs read from the restored data.
        SmartSwitchDBHelper.Companion.createRestoredDeviceListFromSmartSwitch(app, devices);
        assertEquals("Galaxy Watch7 (AB12)", devices.get("AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void restoreWithAnotherSessionKeyFailsAndRestoresNothing() {
        request(SmartSwitchConstants.REQUEST_BACKUP_FROM_SMART_SWITCH, "key-1",
                SmartSwitchConstants.RESPONSE_BACKUP_TO_SMART_SWITCH);
        Intent restore = request(SmartSwitchConstants.REQUEST_RESTORE_FROM_SMART_SWITCH, "other-key",
                SmartSwitchConstants.RESPONSE_RESTORE_TO_SMART_SWITCH);
        // A session key that differs from the backup's gives RESULT 1, and no restored database
        // file is left behind.
        assertEquals(1, restore.getIntExtra("RESULT", -1));
        assertFalse(app.getDatabasePath("smartswitch_uhm.db").exists());
    }

    @Test
    public void otherMakersPhonesAreNotAnswered() {
        ShadowBuild.setManufacturer("other");
        assertNull(request(SmartSwitchConstants.REQUEST_BACKUP_FROM_SMART_SWITCH, "key-1",
                SmartSwitchConstants.RESPONSE_BACKUP_TO_SMART_SWITCH));
    }

    @Test
    public void switchingRestoredRunsTheBackgroundSwitchOfTheRestoredDevices() throws Exception {
        // WorkManager is replaced with one that runs its jobs on real single-thread executors, so
        // the background job actually runs while the test polls it.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, new Configuration.Builder()
                .setDefaultProcessName(Application.getProcessName())
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build()));
        // The retry count is set to 1 before the broadcast, and the assertion below expects 0 once
        // the run ends.
        BackgroundNewPhoneSwitchScheduler.INSTANCE.setWorkerRetryCount(app, 1);
        HashMap<String, String> devices = new HashMap<>();
        // a device of no known kind: nothing to pair, the switching finishes at once
        devices.put("11:22:33:44:55:66", "Speaker");
        app.sendBroadcast(new Intent(SmartSwitchConstants.WEARABLE_SWITCHING_RESTORED).setPackage(app.getPackageName())
                .putExtra("smart_switch_target_device_map", devices));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<WorkInfo> work = null;
        for (int i = 0; i < 100; i++) {
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BACKGROUND_SMART_SWITCH").get();
            // get(0) takes the only work item enqueued under this unique name. The loop stops as
            // soon as that item reaches a finished state, or after about 5 seconds.
            if (work.get(0).getState().isFinished()) break;
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        // the first run started from zero retries and ended its count
        assertEquals(0, BackgroundNewPhoneSwitchScheduler.INSTANCE.getWorkerRetryCount(app));
        boolean finished = false;
        // The broadcast list is copied before iterating because the worker may still be adding to
        // it. The finish action only needs to appear once.
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            finished |= SmartSwitchConstants.ACTION_FINISH_BACKGROUND_NEW_PHONE_SWITCHING_ON_GW_SIDE.equals(sent.getAction());
        }
        assertTrue(finished);
        WorkManagerImpl.setDelegate(null);
    }
}
