/*
 * Checks that BmanagerFindmywatchWidgetProvider's START and STOP broadcasts turn
 * BManagerActivity's searching flag on and then off. The static backend service on
 * BManagerConnectionService is filled first, so the widget has a backend object to call.
 */
package com.samsung.android.app.watchmanager.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BmanagerFindmywatchWidgetProviderTest {

    @Test
    public void theWidgetStartsAndStopsTheWatchAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // buildService(...).get() creates the service object without running its onCreate.
        BManagerConnectionService.mBackendService = Robolectric.buildService(ManagerProviderService.class).get();
        BmanagerFindmywatchWidgetProvider widget = new BmanagerFindmywatchWidgetProvider();

        widget.onReceive(app, new Intent("com.samsung.android.app.watchmanager.widget.START"));
        // The flag is read through a static method, so no BManagerActivity has to exist for the
        // check.
        assertTrue(BManagerActivity.getSearchingCheckBManager());

        widget.onReceive(app, new Intent("com.samsung.android.app.watchmanager.widget.STOP"));
        assertFalse(BManagerActivity.getSearchingCheckBManager());
    }
}
