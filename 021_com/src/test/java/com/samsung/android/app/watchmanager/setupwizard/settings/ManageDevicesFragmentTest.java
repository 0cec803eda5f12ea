/*
 * Drives the device management screen inside LaunchActivityFromPlugin against a registry seeded in
 * setUp with two watches that share one plugin package and one pair of earbuds with their own
 * plugin. The first watch is marked connected, and the second is recorded as last launched. open()
 * builds the host with the management extras and lays out the list so that rows exist, and row(),
 * text() and screen() read from that state. The tests cover ordering, selection counts, the
 * confirm dialog, which plugins get an uninstall request depending on the manufacturer, and
 * removal started with no device checked. tearDown deletes every seeded row and history entry by
 * device id.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.global.GlobalConst;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.LaunchActivityFromPlugin;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl;
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ManageDevicesFragmentTest {
    private static final String WATCH_PLUGIN = "com.example.watchplugin";
    private static final String BUDS_PLUGIN = "com.example.budsplugin";
    /**
     * Each entry holds a name, a device id and a plugin package, in that order. Both watches use
     * WATCH_PLUGIN, so removing only one of them must leave that plugin installed.
     */
    private static final String[][] DEVICES = {
            {"Galaxy Watch5 (AA01)", "00:11:22:33:44:01", WATCH_PLUGIN},
            {"Galaxy Watch4 (BB02)", "00:11:22:33:44:02", WATCH_PLUGIN},
            {"Galaxy Buds2 (CC03)", "00:11:22:33:44:03", BUDS_PLUGIN},
    };

    private Application app;
    private LaunchActivityFromPlugin host;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The test application is given every permission in PermissionUtils.INITIAL_PERMISSION
        // before any screen is opened.
        shadowOf(app).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        for (String[] device : DEVICES) {
            // the first watch is connected
            DeviceRegistryData row = new DeviceRegistryData(device[2], device[0], device[1], 0,
                    device == DEVICES[0] ? 2 : 0, "", device[0], 0, "", 0, null);
            RegistryDbManagerWithProvider.addDeviceRegistryData(app, row, null);
        }
        // the second watch was the last one launched
        new LaunchHistoryRepositoryImpl(app).addLaunchHistory(new WearableDevice(DEVICES[1][0], DEVICES[1][1], null));
    }

    @After
    public void tearDown() {
        for (String[] device : DEVICES) {
            // Rows and history are both keyed by the device id in column 1, so this undoes exactly
            // what setUp added.
            RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(app, device[1]);
            new LaunchHistoryRepositoryImpl(app).removeLaunchHistory(device[1]);
        }
    }

    private void open() {
        // These two extras make the host open the device management screen, whose list the tests
        // find under R.id.device_item_list.
        Intent intent = new Intent(app, LaunchActivityFromPlugin.class)
                .putExtra("isFromPlugin", true).putExtra("isManageDevice", true);
        host = Robolectric.buildActivity(LaunchActivityFromPlugin.class, intent).setup().get();
        // Work that fills the list is posted, so the looper is drained before the list is looked
        // up.
        ShadowLooper.idleMainLooper();
        list = host.findViewById(R.id.device_item_list);
        layOutList();
    }

    /**
     * Robolectric does not run layout by itself, and a RecyclerView has no child rows until it is
     * measured and laid out. Width is fixed at 1000 and height is capped at 3000, which leaves
     * room for all three rows. It is called again after changes that rebind rows.
     */
    private void layOutList() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
    }

    private View row(int position) {
        // Child index equals adapter position only because all rows fit and the list is never
        // scrolled.
        return list.getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ManageDevicesFragment screen() {
        // The management fragment is the one placed in R.id.container of the host.
        return (ManageDevicesFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void listsThePairedWatchesLastLaunchedFirst() {
        open();
        // With the expected order, row 0 is DEVICES[1], row 1 is DEVICES[0] and row 2 is
        // DEVICES[2].
        assertEquals(3, list.getChildCount());
        // the last launched watch swaps places with the first row
        assertEquals(DEVICES[1][0], text(row(0), R.id.device_item_name));
        assertEquals(DEVICES[0][0], text(row(1), R.id.device_item_name));
        // Row 1 holds the watch seeded with status 2, the only one shown as connected. The
        // non-connected watch in row 0 hides its status view.
        assertEquals(app.getString(R.string.connected), text(row(1), R.id.device_connection_status));
        assertEquals(View.GONE, row(0).findViewById(R.id.device_connection_status).getVisibility());
        assertEquals(app.getString(R.string.manage_devices_desc_text1) + "\n" + app.getString(R.string.manage_devices_desc_text2),
                ((TextView) host.findViewById(R.id.main_text1)).getText().toString());
        // nothing checked: the remove button is off and asks nothing
        assertFalse(host.findViewById(R.id.bottom_button_layout).isEnabled());
        host.findViewById(R.id.icon_button_layout).performClick();
        // No dialog has been shown in this test, so a null here means the click opened nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removingCheckedDevicesDropsThemAndUninstallsOnlyPluginsNoOtherDeviceUses() {
        // The manufacturer decides whether removal asks to uninstall plugins, which this test
        // expects. Compare the last-but-one test, which leaves it unset.
        ShadowBuild.setManufacturer("samsung");
        open();
        // check the first watch (second row) and the earbuds (third row)
        row(1).findViewById(R.id.item_layout).performClick();
        row(2).findViewById(R.id.item_layout).performClick();
        assertTrue(host.findViewById(R.id.bottom_button_layout).isEnabled());
        // The side text uses the select plural with a count of 2, for example the "2 selected"
        // form of the string.
        assertEquals(app.getResources().getQuantityString(R.plurals.manage_devices_title_text_select, 2, 2),
                screen().getActionBarSideText().getText().toString());

        host.findViewById(R.id.icon_button_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming runs the removal, and its effects land only after the looper is drained.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(app, DEVICES[0][1]));
        assertNull(RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(app, DEVICES[2][1]));
        // DEVICES[1] was not checked, so its row stays in the registry.
        assertNotNull(RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(app, DEVICES[1][1]));
        // the watch plugin still serves the other watch: only the earbuds' plugin is uninstalled
        Intent uninstall = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + BUDS_PLUGIN, uninstall.getDataString());
        // A second null proves that no uninstall request went out for WATCH_PLUGIN, which the
        // remaining watch still uses.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The host stays open while the delete screen is pending and finishes only once its result
        // arrives.
        assertFalse(host.isFinishing());
        // the delete screen's answer ends the chain: the screen goes back and the host closes
        screen().onActivityResult(9001, 0, null);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theSelectedCountInTheTitleIsDrawnAtAReadableSize() {
        open();
        // Row 0 is checked alone, so the side text uses the plural for a count of 1.
        row(0).findViewById(R.id.item_layout).performClick();
        TextView count = screen().getActionBarSideText();
        assertEquals(app.getResources().getQuantityString(R.plurals.manage_devices_title_text_select, 1, 1),
                count.getText().toString());
        // A size of zero would leave the count invisible even though the text is set.
        assertTrue(count.getTextSize() > 0);
    }

    @Test
    public void selectAllChecksEveryDeviceAndRemoveAllElsewhereLeavesThePluginsInstalled() {
        open();
        // The toolbar checkbox selects every row. The list is laid out again so that the rows
        // rebind with their new checked state.
        host.findViewById(R.id.toolbar_custom_checkbox).performClick();
        layOutList();
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) row(i).findViewById(R.id.item_checkbox)).isChecked());
        }
        // With everything checked, the remove button switches to its remove-all label.
        assertEquals(app.getString(R.string.manage_devices_delete_btn_text_remove_all),
                ((TextView) host.findViewById(R.id.icon_button_text)).getText().toString());
        host.findViewById(R.id.icon_button_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming with all rows checked leaves the registry with no devices.
        assertTrue(RegistryDbManagerWithProvider.queryAllDeviceRegistryData(app).isEmpty());
        // not the maker's phone: nothing is uninstalled and the screen goes back at once
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(host.isFinishing());
    }

    @Test
    public void fromMyFilesAnUnusedPluginAloneIsRemovedWithNoDeviceChecked() {
        // The manufacturer is set so that the uninstall path is open. The myFiles package is then
        // installed with its MANAGE_APP_DATA permission marked as granted.
        ShadowBuild.setManufacturer("samsung");
        String myFiles = "com.sec.android.app.myfiles";
        PackageInfo myFilesInfo = new PackageInfo();
        myFilesInfo.packageName = myFiles;
        myFilesInfo.requestedPermissions = new String[]{"com.sec.android.app.myfiles.permission.MANAGE_APP_DATA"};
        myFilesInfo.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(myFilesInfo);
        // a plugin left with no device, last used 31 days ago
        String oldPlugin = "com.example.oldplugin";
        PackageInfo pluginInfo = new PackageInfo();
        pluginInfo.packageName = oldPlugin;
        // This plugin has no row in the registry, so no device uses it.
        shadowOf(app.getPackageManager()).installPackage(pluginInfo);
        AppInfoRepositoryImpl appInfo = new AppInfoRepositoryImpl(RuleRepository.INSTANCE);
        // The timestamp is written in GlobalConst.TIME_FORMATTER form and set 31 days back. That
        // makes the plugin count as unused.
        appInfo.updateLastAccessedTimestamp(oldPlugin, LocalDateTime.now().minusDays(31).format(GlobalConst.TIME_FORMATTER));
        // The finally block deletes the plugin's app info so that the record does not carry over
        // into other tests.
        try {
            // This test does not use open(). The host is started by this action aimed at myFiles
            // instead of by the management extras, so the list field stays unset.
            Intent intent = new Intent("com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES").setPackage(myFiles);
            ActivityController<LaunchActivityFromPlugin> controller = Robolectric.buildActivity(LaunchActivityFromPlugin.class, intent);
            // The calling package must be set on the controller's activity before setup, so that
            // it is already myFiles when the activity is created.
            shadowOf(controller.get()).setCallingPackage(myFiles);
            host = controller.setup().get();
            ShadowLooper.idleMainLooper();

            // no device is checked, only the unused plugin: the enabled remove button asks and uninstalls it
            assertTrue(host.findViewById(R.id.bottom_button_layout).isEnabled());
            host.findViewById(R.id.icon_button_layout).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The only started activity is the uninstall request for the old plugin, even though
            // the three seeded devices remain unchecked.
            assertEquals("package:" + oldPlugin, shadowOf(host).getNextStartedActivity().getDataString());
        } finally {
            appInfo.deleteAppInfo(oldPlugin);
        }
    }
}
