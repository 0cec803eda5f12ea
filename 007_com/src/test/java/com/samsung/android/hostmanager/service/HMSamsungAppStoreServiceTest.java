/*
 * Checks the install-state binder of HMSamsungAppStoreService under Robolectric. Each test binds
 * the service through bindStore, calls getInstallingState, and compares the answer with the
 * service's DUMMY_VALUE_INT or with 0. The tests vary two things: the manufacturer set on
 * ShadowBuild and the packages known to the shadow PackageManager. Both must be set before the
 * call they are meant to affect.
 */
package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;

import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.hostmanager.HMTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class HMSamsungAppStoreServiceTest {

    /**
     * Starts the provider first, then creates the service and wraps the binder from onBind in the
     * AIDL proxy, so every call goes through the interface itself.
     */
    private ICheckAppInstallState bindStore() throws Exception {
        HMTestSupport.startProvider();
        Intent bind = new Intent("com.samsung.android.aidl.ICheckAppInstallState");
        HMSamsungAppStoreService service = Robolectric.buildService(HMSamsungAppStoreService.class, bind).create().get();
        return ICheckAppInstallState.Stub.asInterface(service.onBind(bind));
    }

    @Test
    public void storeIsRefusedOnOtherMakersDevices() throws Exception {
        ShadowBuild.setManufacturer("other");
        assertEquals(HMSamsungAppStoreService.DUMMY_VALUE_INT, bindStore().getInstallingState("a.watch.app"));
    }

    @Test
    public void storeIsRefusedWithoutItsAppAndAnsweredFromIt() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ICheckAppInstallState store = bindStore();
        assertEquals(HMSamsungAppStoreService.DUMMY_VALUE_INT, store.getInstallingState("a.watch.app"));

        PackageInfo storeApp = new PackageInfo();
        storeApp.packageName = "com.sec.android.app.samsungapps";
        storeApp.requestedPermissions = new String[] {android.Manifest.permission.INSTALL_PACKAGES};
        storeApp.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(storeApp);
        // Mapping the test's own calling uid to the store package lets the same proxy, unchanged,
        // answer 0 instead of the dummy value.
        pm.setPackagesForUid(Binder.getCallingUid(), storeApp.packageName);
        assertEquals(0, store.getInstallingState("a.watch.app"));
    }
}
