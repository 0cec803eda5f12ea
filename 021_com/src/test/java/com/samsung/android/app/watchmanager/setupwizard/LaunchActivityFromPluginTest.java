/*
 * Starts LaunchActivityFromPlugin with the intents different callers send, then checks which
 * fragment sits in R.id.container or whether the host is finishing. setUp grants the initial
 * permissions so most tests get past the permission screen; one test denies them again. start sets
 * the reported calling package before setup, then drains the main looper so posted fragment
 * commits are done before screenOf looks. fromPlugin builds the explicit intent by package and
 * class name, with isFromPlugin and one boolean extra naming the wanted screen.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class LaunchActivityFromPluginTest {
    /**
     * The Robolectric application, used for permissions, the package manager and string lookups.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test. A test that needs the permissions missing must deny them after
        // this call.
        shadowOf(app).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
    }

    /** What a plugin sends: the wizard's host by name, that it comes from a plugin, and the screen wanted. */
    static Intent fromPlugin(String screenExtra) {
        // The screen extra key, such as "isManageDevice", is put as true; the host picks the
        // screen from which key is present.
        return new Intent().setClassName("com.samsung.android.app.watchmanager",
                        "com.samsung.android.app.watchmanager.setupwizard.LaunchActivityFromPlugin")
                .putExtra("isFromPlugin", true)
                .putExtra(screenExtra, true);
    }

    private LaunchActivityFromPlugin start(Intent intent) {
        // A null calling package stands for a start where no caller is reported.
        return start(intent, null);
    }

    /** Started by the given caller, as the system reports it to the host. */
    private LaunchActivityFromPlugin start(Intent intent, String callingPackage) {
        ActivityController<LaunchActivityFromPlugin> controller = Robolectric.buildActivity(LaunchActivityFromPlugin.class, intent);
        // Set on the controller's activity before setup(), because setup() runs onCreate, where
        // the host may already look at its caller.
        shadowOf(controller.get()).setCallingPackage(callingPackage);
        LaunchActivityFromPlugin host = controller.setup().get();
        // Fragment commits are posted; idling makes them visible to findFragmentById.
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static Fragment screenOf(LaunchActivityFromPlugin host) {
        // Only the fragment now in the container counts, so a screen that was replaced or never
        // added gives a different result.
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aPluginsRequestOpensTheScreenItAsksFor() {
        LaunchActivityFromPlugin host = start(fromPlugin("isManageDevice"));
        assertTrue(screenOf(host) instanceof ManageDevicesFragment);
        assertFalse(host.isFinishing());
    }

    @Test
    public void permissionsLeftDeniedCloseTheHostWithoutTheScreen() {
        // Overrides setUp's grant for this test only.
        shadowOf(app).denyPermissions(PermissionUtils.INITIAL_PERMISSION);
        LaunchActivityFromPlugin host = start(fromPlugin("isManageDevice"));
        assertTrue(screenOf(host) instanceof PermissionFragment);
        // back leaves the permission notice without granting anything
        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        // The asked-for screen is never added once the notice is left without granting.
        assertFalse(screenOf(host) instanceof ManageDevicesFragment);
    }

    @Test
    public void theStorageSettingsRemoveRequestOpensManageDevicesForUnusedOnesOnlyFromMyFiles() {
        // This intent has no component and no isFromPlugin extra. Robolectric builds the host
        // class directly, so only the action and the caller decide the outcome.
        Intent request = new Intent("com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES");
        // My Files without its manage-app-data permission: not honoured, no screen to show
        assertTrue(start(request, "com.sec.android.app.myfiles").isFinishing());

        // The fake package record lists the permission with the granted flag. The two arrays are
        // parallel: flag i applies to permission i.
        PackageInfo myFiles = new PackageInfo();
        myFiles.packageName = "com.sec.android.app.myfiles";
        myFiles.requestedPermissions = new String[]{"com.sec.android.app.myfiles.permission.MANAGE_APP_DATA"};
        myFiles.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(myFiles);
        // Same intent and caller as the first start; only the installed package record differs, so
        // the outcome changes on that record alone.
        LaunchActivityFromPlugin host = start(request, "com.sec.android.app.myfiles");
        assertTrue(screenOf(host) instanceof ManageDevicesFragment);
        // the screen knows it was opened from My Files: it speaks of unused devices and apps
        assertEquals(app.getString(R.string.unused_devices_plugins_remove_description),
                ((TextView) host.findViewById(R.id.main_text1)).getText().toString());
    }

    @Test
    public void theUpdateSettingIsShownAndAStartWithoutAScreenToShowCloses() {
        // Each start builds a fresh host; this first host is not finished by the test and has no
        // effect on the second start.
        assertTrue(screenOf(start(fromPlugin("isUpdateSetting"))) instanceof UpdateSettingFragment);

        // No screen asked for and no watch registered: the first launch scenario, which this host doesn't show.
        LaunchActivityFromPlugin host = start(new Intent(app, LaunchActivityFromPlugin.class));
        assertTrue(host.isFinishing());
    }
}
