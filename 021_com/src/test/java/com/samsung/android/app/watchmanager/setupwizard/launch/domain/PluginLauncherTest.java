/*
 * Drives PluginLauncher.launchPluginProcess inside a Host activity from
 * BasePluginStartActivityTest, which supplies the launch-intent repository and both trackers. It
 * is called twice: first for a device with no rule, then for a device whose rule names a plugin
 * that is not installed. The last argument is a callback; the test counts how often it runs and
 * checks that no activity is started.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.twatchmanager.update.PluginActivityStarter;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PluginLauncherTest {

    @Test
    public void aDeviceWhosePluginIsMissingAsksForItsInstallAndStartsNothing() {
        BasePluginStartActivityTest.Host host =
                Robolectric.buildActivity(BasePluginStartActivityTest.Host.class).setup().get();
        PluginLauncher launcher = new PluginLauncher(host, host.launchIntentRepository, new PluginLaunchModeStore(),
                host.launchHistoryTracker, host.pluginUsageTracker, new PluginActivityStarter());
        // The device is built from a Bluetooth remote device alone, so it starts with no rule.
        WearableDevice device = new WearableDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));

        // No rule for the device: nothing to launch.
        assertEquals(PluginLauncher.LaunchResult.NOT_AVAILABLE,
                launcher.launchPluginProcess(device, false, false, false, null, null));

        // The rule's plugin is not on the phone: the caller is told to install it.
        device.rule = new WearableDeviceRule();
        // A one-element array lets the lambda count its calls, since a captured local must be
        // effectively final; the lambda returns Unit.INSTANCE because the parameter is a Kotlin
        // function type.
        int[] disabled = {0};
        assertEquals(PluginLauncher.LaunchResult.INSTALL_REQUESTED,
                launcher.launchPluginProcess(device, false, false, false, null, () -> {
                    disabled[0]++;
                    return Unit.INSTANCE;
                }));
        // The install path calls the callback exactly once.
        assertEquals(1, disabled[0]);
        // Asking for the install starts no activity on the host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
