/*
 * Checks that PermissionUtils.arePermissionsGranted turns true only once every required permission
 * is granted, adding one grant at a time to the Robolectric application. Grants accumulate on the
 * shadow application across the steps.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PermissionUtilsTest {

    @Test
    public void grantedOnlyWhenEveryRequiredPermissionIs() {
        Application app = RuntimeEnvironment.getApplication();

        // A null context gives false rather than an exception.
        assertFalse(PermissionUtils.arePermissionsGranted(null));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        // BLUETOOTH_SCAN alone is not enough.
        assertFalse(PermissionUtils.arePermissionsGranted(app));

        // On a phone of another maker, phone state is required too.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(PermissionUtils.arePermissionsGranted(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With scan, connect and phone state all granted, the check finally passes.
        assertTrue(PermissionUtils.arePermissionsGranted(app));
    }
}
