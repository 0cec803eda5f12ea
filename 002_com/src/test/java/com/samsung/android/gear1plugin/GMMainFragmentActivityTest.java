/*
 * Tests the plugin's main screen, GMMainFragmentActivity, on the state it would find when opened
 * for a paired watch. That state is a registered and bonded watch, Bluetooth on, a last-connected
 * address in preferences, the agent and the connection service bound, and the connection service
 * reported as running. open builds this state and then the activity. The tablet test also
 * overrides a system property and clears the static Utilities.mDeviceType cache both before and
 * after, so the override reaches the code under test and does not leak into later tests in the
 * same JVM.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import com.samsung.android.gear1plugin.util.Utilities;

import java.util.Collections;

import standin.accessory.AccessoryStandIn;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class GMMainFragmentActivityTest {
    /**
     * Bluetooth address of the watch. The same value goes into the registry entry, the bonded set,
     * the last-connected preference and the deviceid extra, so all of them name one device.
     */
    static final String WATCH = "00:11:22:33:44:66";

    /** Opens the main screen as the main app does, for the watch it registered, with the plugin's agent and connection service bound. */
    static GMMainFragmentActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        // The main app registers the watch for this plugin before it opens the plugin.
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Gear", WATCH), app);
        // Robolectric's default adapter is switched on and given the watch as its only bonded
        // device, so the watch reads as paired.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // getRemoteDevice builds a device object for the address, and wrapping it in a set gives
        // the one-element bonded list.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(adapter.getRemoteDevice(WATCH))));

        // The watch this plugin connected last, as its connection service recorded it.
        app.getSharedPreferences("LastConnectedDeviceInfo", 0).edit().putString("BT_MAC_ADDRESS", WATCH).commit();
        // AccessoryStandIn is installed with the same manifest path the test configuration uses,
        // before anything binds or the activity is built.
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The binders are registered before the activity exists, so any bindService call it makes
        // during setup connects at once.
        bindAgentAndConnectionService(app);
        // Reports BManagerConnectionService as the only running service, so code that walks the
        // running services finds the connection service already up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BManagerConnectionService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // The deviceid extra carries the registered address, which ties the screen to that watch.
        GMMainFragmentActivity activity = Robolectric.buildActivity(GMMainFragmentActivity.class,
                new Intent().putExtra("deviceid", WATCH)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensForItsPairedWatchAndShowsTheMainMenu() throws Exception {
        GMMainFragmentActivity activity = open();
        // On a phone the first fragment in the manager is GManagerActivity.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof GManagerActivity);
        ListView menu = activity.findViewById(R.id.BmanagerMenuList);
        // Paired but not connected over the accessory channel yet: the menu offers help only.
        View first = menu.getAdapter().getView(0, null, menu);
        assertEquals(activity.getString(R.string.menu_help), ((TextView) first.findViewById(R.id.Menu_Name)).getText().toString());
    }

    @Test
    public void onATabletTheMenuListBesideThePairedWatchPageOpensHelp() throws Exception {
        // The override makes ro.build.characteristics read as tablet for the code that works out
        // the device type.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        Utilities.mDeviceType = null; // read again from the system property
        // The finally block resets the cache even when an assert fails, so the tablet type is read
        // again rather than kept.
        try {
            GMMainFragmentActivity activity = open();
            assertTrue(GMMainFragmentActivity.topFragment instanceof PairedWatchActivity);
            // On a tablet the top fragment is PairedWatchActivity, while the menu list sits
            // separately in an ItemListFragment inside content_frame.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ItemListFragment);

            // Not connected: the list offers the watch and help.
            ListView menu = activity.findViewById(R.id.BmanagerMenuList);
            assertEquals(2, menu.getAdapter().getCount());
            // Row 1 is the second entry, help, and it is passed as both position and id.
            menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
            // Idling lets the click's fragment change run before topFragment is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(GMMainFragmentActivity.topFragment instanceof com.samsung.android.gear1plugin.help.Help);
        } finally {
            Utilities.mDeviceType = null;
        }
    }

    /** Binds the plugin's agent and its connection service as Android binds them. */
    public static void bindAgentAndConnectionService(Application app) {
        // Each service is created through Robolectric's lifecycle, and the binder its onBind
        // returns is registered for its component. Binding to that component therefore reaches the
        // created instance.
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                agent.onBind(new Intent(app, ManagerProviderService.class)));
        BManagerConnectionService service = Robolectric.buildService(BManagerConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BManagerConnectionService.class),
                service.onBind(new Intent(app, BManagerConnectionService.class)));
    }
}
