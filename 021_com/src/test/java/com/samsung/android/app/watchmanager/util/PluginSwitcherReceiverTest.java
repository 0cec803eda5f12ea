/*
 * Checks how PluginSwitcherReceiver toggles a plugin package's enabled state. A plugin-change
 * notice naming another plugin disables the installed first plugin. The setup-wizard disconnect
 * notice enables it again. One receiver instance handles both broadcasts in order, and the state
 * is read back from the package manager.
 */
package com.samsung.android.app.watchmanager.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PluginSwitcherReceiverTest {

    @Test
    public void switchingToTheSecondPluginDisablesTheFirstAndDetachEnablesItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gear1 = new PackageInfo();
        gear1.packageName = "com.samsung.android.gear1plugin";
        // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package, so
        // the plugin must be installed on the shadow package manager first.
        Shadows.shadowOf(app.getPackageManager()).installPackage(gear1);
        PluginSwitcherReceiver receiver = new PluginSwitcherReceiver();

        // The plugin extra carries Gear2, a plugin other than the installed one.
        receiver.onReceive(app, new Intent(PluginSwitcherReceiver.ACTION_PLUGIN_CHANGE_NOTI).putExtra("plugin", "Gear2"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.samsung.android.gear1plugin"));

        receiver.onReceive(app, new Intent(PluginSwitcherReceiver.DISCONNECTED_SETUPWIZARD));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.samsung.android.gear1plugin"));
    }
}
