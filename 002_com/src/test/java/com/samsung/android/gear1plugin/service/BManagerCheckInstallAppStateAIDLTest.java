/*
 * Checks the install-state service that a store app binds. Setup creates the agent and registers
 * its binder for bindService, then creates the service under test and wraps its binder in the AIDL
 * interface, the way a client would. prepareInstall must leave the package flagged true in a
 * shared-preferences file. A package that was only prepared must still report an installing state
 * of 0.
 */
package com.samsung.android.gear1plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BManagerCheckInstallAppStateAIDLTest {
    @Test
    public void theStoreBindsAndAnnouncesAnInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The agent it binds, as Android binds it.
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        // bindService for the agent resolves to this instance's binder, so the service under test
        // reaches a live agent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                agent.onBind(new Intent(app, ManagerProviderService.class)));
        BManagerCheckInstallAppStateAIDL service = Robolectric.buildService(BManagerCheckInstallAppStateAIDL.class).create().get();
        // On a local binder, Stub.asInterface returns the service's own implementation, so the
        // calls below run in-process and synchronously.
        ICheckAppInstallState installer = ICheckAppInstallState.Stub.asInterface(
                service.onBind(new Intent("com.samsung.android.aidl.ICheckAppInstallState")));

        installer.prepareInstall("com.example.watchface");

        // Opened in private mode (0), keyed by package name; false is the default when the key is
        // missing, so only a write by prepareInstall passes.
        assertTrue(app.getSharedPreferences("prepared_install_from_samsungapps", 0).getBoolean("com.example.watchface", false));
        // Nothing is being installed for a package the store has not handed over.
        assertEquals(0, installer.getInstallingState("com.example.watchface"));
    }
}
