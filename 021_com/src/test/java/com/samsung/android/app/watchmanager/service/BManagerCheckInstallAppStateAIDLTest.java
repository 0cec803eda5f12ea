/*
 * BManagerCheckInstallAppStateAIDL is bound through its AIDL interface, with
 * ManagerProviderService's binder registered so the service can bind its backend. prepareInstall
 * records the package as true in the "prepared_install_from_samsungapps" preferences. For a
 * package it knows nothing of, both getInstallingState and getInstalledResult return 0.
 */
package com.samsung.android.app.watchmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BManagerCheckInstallAppStateAIDLTest {

    @Test
    public void theAppStoreCanPrepareAnInstallAndAsksTheStateOfAnUnknownApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The backend is built without create(); only its binder is needed for the bindService
        // mapping.
        ManagerProviderService backend = Robolectric.buildService(ManagerProviderService.class).get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                backend.onBind(new Intent(app, ManagerProviderService.class)));
        // The backend mapping is registered before this service's create(), so any bind made there
        // already resolves.
        BManagerCheckInstallAppStateAIDL service = Robolectric.buildService(BManagerCheckInstallAppStateAIDL.class).create().get();
        // asInterface wraps the in-process binder, so the calls below run directly in the service.
        ICheckAppInstallState binder = ICheckAppInstallState.Stub.asInterface(service.onBind(new Intent()));

        binder.prepareInstall("com.example.watchface");
        assertTrue(app.getSharedPreferences("prepared_install_from_samsungapps", 0)
                .getBoolean("com.example.watchface", false));
        // "com.example.other" was never prepared, so both queries report 0.
        assertEquals(0, binder.getInstallingState("com.example.other"));
        assertEquals(0, binder.getInstalledResult("com.example.other"));
    }
}
