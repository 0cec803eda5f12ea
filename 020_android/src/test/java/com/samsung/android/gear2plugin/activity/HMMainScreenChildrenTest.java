/*
 * Opens the main screen before each test with the same registry entry, bonded device and watch
 * kind as HMMainFragmentActivityTest. It then starts second-level screens by class name and
 * compares their text with what the fake host manager reports.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gear2plugin.activity.pairedwearable.HMPairedWearableActivity;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;

/** Screens the second plugin opens from its running main screen (they read the watch from it). */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMMainScreenChildrenTest {
    @Before
    public void openTheMainScreen() {
        // Robolectric starts each test with a fresh application, so the registry entry, the
        // pairing and the preference are set again here.
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(
                RuntimeEnvironment.getApplication().getPackageName(), "Watch", HMMainFragmentActivityTest.WATCH), RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(adapter.getRemoteDevice(HMMainFragmentActivityTest.WATCH))));
        RuntimeEnvironment.getApplication().getSharedPreferences("hmOnlineHelpPref", 0).edit().putString("KindOfGear", "Watch").commit();
        // The returned controller is dropped, but the activity keeps running while the tests open
        // other screens.
        Robolectric.buildActivity(HMMainFragmentActivity.class, new Intent().putExtra("deviceid", HMMainFragmentActivityTest.WATCH)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the host activity just the class name, then idles the main looper so the fragment's
     * views exist before the lookups.
     */
    private static HMSecondFragmentActivity open(Class<?> screen) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", screen.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theBackupScreenShowsTheLastBackupAndNoRestore() {
        HMSecondFragmentActivity activity = open(HMBackupRestoreCloudActivity.class);

        // The expected text comes from formatting BACKUP_TIME with HostManagerUtils.getStringTime,
        // so the test does not depend on locale or time zone.
        assertEquals(HostManagerUtils.getStringTime(activity, Long.parseLong(HMMainFragmentActivityTest.BACKUP_TIME)),
                ((TextView) activity.findViewById(R.id.CloudBackupRestoreBackupTime)).getText().toString());
        // Every other preference reads as empty, so the restore row shows the no-information
        // string.
        assertEquals(activity.getString(R.string.cloud_backup_no_information),
                ((TextView) activity.findViewById(R.id.CloudBackupRestoreRestoreTime)).getText().toString());
    }

    @Test
    public void thePairedWatchScreenOffersToDisconnectTheConnectedWatch() {
        HMSecondFragmentActivity activity = open(HMPairedWearableActivity.class);

        // The fake reports the watch as connected, so the action row offers to disconnect it.
        assertEquals(activity.getString(R.string.title_alertdialog_disconnect_popup),
                ((TextView) activity.findViewById(R.id.connect_action)).getText().toString());
    }
}
