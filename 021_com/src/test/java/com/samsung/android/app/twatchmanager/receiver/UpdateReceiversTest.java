/*
 * Fires system broadcasts at the app's static receivers and checks what each one leaves behind:
 * unique work queued in WorkManager, an alarm set in AlarmManager, or a started activity. Each
 * test first seeds the state the receiver reads, such as a launch history entry, a registry row or
 * a backed-up launch Intent. It then sends the broadcast and idles the main looper so onReceive
 * has run before the assertions. The two restart tests differ only in whether a device is
 * registered.
 */
package com.samsung.android.app.twatchmanager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.update.UpdateCheckingReceiver;
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst;
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app core's static receivers, reached the way the system reaches them: the phone's restart,
 * the update check alarm and the app's own update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class UpdateReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // WorkManager and the launch history database are kept in statics across tests
        WorkManagerImpl.setDelegate(null);
        // Removes the launch history entry the alarm test adds, using the same device address.
        new LaunchHistoryRepositoryImpl(app).removeLaunchHistory("AA:BB:CC:DD:EE:FF");
    }

    @Test
    public void theUpdateCheckAlarmStartsTheBackgroundCheckOfItsType() throws Exception {
        // Clears any delegate left from earlier, because initialize would not replace an existing
        // instance.
        WorkManagerImpl.setDelegate(null);
        // Uses the application's own worker factory so the queued work is built as it is in the
        // app. The direct executor runs work on the calling thread instead of a background pool.
        WorkManager.initialize(app, new Configuration.Builder()
                .setWorkerFactory(((TWatchManagerApplication) app).getWorkManagerConfiguration().getWorkerFactory())
                .setExecutor(Runnable::run).build());
        // a device was launched from the app before
        new LaunchHistoryRepositoryImpl(app).addLaunchHistory(new WearableDevice("Galaxy Watch4 (AB12)", "AA:BB:CC:DD:EE:FF", null));

        // The explicit component targets UpdateCheckingReceiver. The type extra also becomes the
        // unique work name checked below.
        app.sendBroadcast(new Intent(BackgroundUpdateConst.ACTION_BACKGROUND_UPDATE_CHECK)
                .setComponent(new ComponentName(app, UpdateCheckingReceiver.class))
                .putExtra(BackgroundUpdateConst.EXTRA_BACKGROUND_UPDATE_TYPE, "CRITICAL_UPDATE_ALL_ONLY_ONCE"));
        shadowOf(Looper.getMainLooper()).idle();

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CRITICAL_UPDATE_ALL_ONLY_ONCE").get();
        // Exactly one WorkInfo exists under the type string used as the unique work name.
        assertEquals(1, work.size());
    }

    /**
     * Returns the system AlarmManager so its shadow can report what was scheduled.
     */
    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void afterTheRestartTheNextUpdateCheckIsSetForTheNight() {
        // A registered device is what makes the restart receiver schedule a check. The next test
        // leaves the registry empty and expects no alarm.
        RegistryDbManagerWithProvider.addDeviceRegistryData(app,
                new DeviceRegistryData("com.samsung.android.gear2plugin", "Galaxy Watch4", "AA:BB:CC:DD:EE:FF"), null);

        // Sent to the app's own package so its manifest receiver for this restart action gets it.
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The alarm's operation is a PendingIntent. Its shadow keeps the Intent it was created
        // from, and that Intent must target UpdateCheckingReceiver.
        Intent alarm = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(UpdateCheckingReceiver.class.getName(), alarm.getComponent().getClassName());
        // After a restart the regular check is scheduled, not the critical type the alarm test
        // sent.
        assertEquals("REGULAR_BACKGROUND_UPDATE", alarm.getStringExtra(BackgroundUpdateConst.EXTRA_BACKGROUND_UPDATE_TYPE));
    }

    @Test
    public void withNoDeviceRegisteredNoUpdateCheckIsSet() {
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // No alarm is scheduled at all, not merely a different one.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void theAppsOwnUpdateReopensALaunchThatWasUnderWay() {
        // Backs up a start-application Intent. This saved launch is what the package-replaced
        // handling looks for and reopens.
        new LaunchIntentRepositoryImpl().backupIntentDataManually(app,
                new Intent("com.samsung.android.app.watchmanager.ACTION_START_APPLICATION").putExtra("device_address", "AA:BB"));

        // ACTION_MY_PACKAGE_REPLACED is the broadcast the platform sends to an app after its own
        // update.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The saved launch reopens through the welcome activity, the same entry point the launch
        // receivers use.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity",
                started.getComponent().getClassName());
    }
}
